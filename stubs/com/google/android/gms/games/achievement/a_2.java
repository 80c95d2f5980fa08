package com.google.android.gms.games.achievement;

import java.util.List;

/**
 * Stand-in for Play Games' achievement buffer.
 */
public final class a_2 {
    /**
     * No release() here, unlike Play services' AchievementBuffer.
     */
    private final List<Achievement> achievements;

    a_2(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int index) {
        return achievements.get(index);
    }
}
