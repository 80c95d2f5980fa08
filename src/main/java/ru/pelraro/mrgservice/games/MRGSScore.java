/*
 * One leaderboard entry as read-only values: rank and score both as raw numbers and as display
 * text, plus the board id and the player.
 */
package ru.pelraro.mrgservice.games;

import ru.pelraro.mrgservice.MRGSUser;

/**
 * One entry of a leaderboard.
 */
public interface MRGSScore {
    String displayRank();

    String displayScore();

    String leaderboardId();

    MRGSUser player();

    long rank();

    long rawScore();
}
