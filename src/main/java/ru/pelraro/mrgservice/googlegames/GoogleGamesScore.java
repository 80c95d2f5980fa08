/*
 * Adapts one score object of type e to MRGSScore, pairing it with the leaderboard id and user
 * supplied by GoogleGamesLeaderBoards. The display and numeric values are read from the wrapped
 * object on each call rather than copied.
 */
package ru.pelraro.mrgservice.googlegames;

import com.google.android.gms.games.j.e;

import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.games.MRGSScore;

class GoogleGamesScore implements MRGSScore {

    private final String leaderBoardId;
    private final e score;
    private final MRGSUser player;

    GoogleGamesScore(String leaderBoardId, e score, MRGSUser player) {
        this.leaderBoardId = leaderBoardId;
        this.score = score;
        this.player = player;
    }

    @Override
    public String displayRank() {
        return score.D0();
    }

    @Override
    public String displayScore() {
        return score.s0();
    }

    @Override
    public String leaderboardId() {
        return leaderBoardId;
    }

    /**
     * Returns the user passed in, which GoogleGamesLeaderBoards sets to the same current user for
     * every score in a list.
     */
    @Override
    public MRGSUser player() {
        return player;
    }

    @Override
    public long rank() {
        return score.I();
    }

    @Override
    public long rawScore() {
        return score.H();
    }
}
