/*
 * Adapts the wrapped a_2 value to the MRGSLeaderboard interface, reading each property from it on
 * every call.
 */
package ru.pelraro.mrgservice.googlegames;

import com.google.android.gms.games.j.a_2;

import ru.pelraro.mrgservice.games.MRGSLeaderBoards;

public class GoogleGamesLeaderBoard implements MRGSLeaderBoards.MRGSLeaderboard {

    private final a_2 mLeaderboard;

    public GoogleGamesLeaderBoard(a_2 leaderboard) {
        mLeaderboard = leaderboard;
    }

    @Override
    public boolean isAscending() {
        // Any value of N() other than exactly 1 makes this return false.
        return mLeaderboard.N() == 1;
    }

    @Override
    public String leaderboardId() {
        return mLeaderboard.m0();
    }

    @Override
    public String name() {
        return mLeaderboard.getDisplayName();
    }
}
