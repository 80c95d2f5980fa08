package com.google.android.gms.games.j;

import java.util.List;

/**
 * Stand-in for Play Games' leaderboard buffer.
 */
public final class b_2 {
    /**
     * No release() here, unlike Play services' LeaderboardBuffer.
     */
    private final List<a_2> leaderboards;

    public b_2(List<a_2> leaderboards) {
        this.leaderboards = leaderboards;
    }

    public int getCount() {
        return leaderboards.size();
    }

    public a_2 get(int index) {
        return leaderboards.get(index);
    }
}
