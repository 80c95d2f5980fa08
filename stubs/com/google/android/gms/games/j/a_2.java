package com.google.android.gms.games.j;

/**
 * Stand-in for Play Games' Leaderboard: m0() its id, N() its score order (1: a larger score is
 * better, 0: a smaller one).
 */
public final class a_2 {
    private final String leaderboardId;
    private final String displayName;
    private final int scoreOrder;

    public a_2(String leaderboardId, String displayName, int scoreOrder) {
        this.leaderboardId = leaderboardId;
        this.displayName = displayName;
        this.scoreOrder = scoreOrder;
    }

    public int N() {
        return scoreOrder;
    }

    public String m0() {
        return leaderboardId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
