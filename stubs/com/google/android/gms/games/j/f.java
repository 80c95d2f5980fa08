package com.google.android.gms.games.j;

import java.util.List;

/**
 * Stand-in for Play Games' score buffer: one page of a leaderboard's ranked scores, from the
 * position start on.
 */
public final class f {
    public final String leaderboardId;
    public final int start;
    private final List<e> scores;

    public f(String leaderboardId, int start, List<e> scores) {
        this.leaderboardId = leaderboardId;
        this.start = start;
        this.scores = scores;
    }

    public int getCount() {
        return scores.size();
    }

    public e get(int index) {
        return scores.get(index);
    }
}
