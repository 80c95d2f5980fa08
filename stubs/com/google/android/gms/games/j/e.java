package com.google.android.gms.games.j;

/**
 * Stand-in for Play Games' LeaderboardScore: I() the rank, H() the raw score, D0() and s0() the
 * two as shown.
 */
public final class e {
    public final String playerId;
    private final long rank;
    private final long rawScore;

    public e(String playerId, long rank, long rawScore) {
        this.playerId = playerId;
        this.rank = rank;
        this.rawScore = rawScore;
    }

    public String D0() {
        return String.valueOf(rank);
    }

    public String s0() {
        return String.valueOf(rawScore);
    }

    public long I() {
        return rank;
    }

    public long H() {
        return rawScore;
    }
}
