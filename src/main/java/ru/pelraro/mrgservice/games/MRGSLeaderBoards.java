/*
 * Contract for a network's leaderboard service. Most calls accept an MRGSLeaderboard or its id,
 * and reads deliver a single MRGSScore or a list of them. Time span, collection and page type are
 * plain int codes left to the implementation. Every error callback except getList's carries the
 * leaderboard id.
 */
package ru.pelraro.mrgservice.games;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;

/**
 * The leaderboards of the game and the scores on them.
 */
public interface MRGSLeaderBoards {

    void getCurrentPlayerScore(MRGSLeaderboard leaderboard, int timeSpanEnum, int collection, MRGSGetScoreCallback callback);

    void getCurrentPlayerScore(String leaderboardId, int timeSpanEnum, int collection, MRGSGetScoreCallback callback);

    void getList(boolean forceReload, MRGSLeaderboardListCallback callback);

    /**
     * Unlike getPlayerCenteredScores and getTopScores, it has no MRGSLeaderboard overload, time
     * span, collection or forceReload flag.
     */
    void getMoreScores(String leaderboardId, int maxResults, int playerCenteredPageType, MRGSGetScoreListCallback callback);

    void getPlayerCenteredScores(MRGSLeaderboard leaderboard, int timeSpanEnum, int collection, int maxResults, boolean forceReload, MRGSGetScoreListCallback callback);

    void getPlayerCenteredScores(String leaderboardId, int timeSpanEnum, int collection, int maxResults, boolean forceReload, MRGSGetScoreListCallback callback);

    void getTopScores(MRGSLeaderboard leaderboard, int timeSpanEnum, int collection, int maxResults, boolean forceReload, MRGSGetScoreListCallback callback);

    void getTopScores(String leaderboardId, int timeSpanEnum, int collection, int maxResults, boolean forceReload, MRGSGetScoreListCallback callback);

    void show(MRGSLeaderboard leaderboard, MRGSShowLeaderboardCallback callback);

    void show(String leaderboardId, MRGSShowLeaderboardCallback callback);

    /**
     * showAll uses the single-board callback, so its onError also receives a leaderboard id.
     */
    void showAll(MRGSShowLeaderboardCallback callback);

    /**
     * On success, MRGSSubmitScoreCallback hands back the board id and the submitted score.
     */
    void submitScore(MRGSLeaderboard leaderboard, long score, MRGSSubmitScoreCallback callback);

    void submitScore(String leaderboardId, long score, MRGSSubmitScoreCallback callback);

    interface MRGSLeaderboard {
        boolean isAscending();

        String leaderboardId();

        String name();
    }

    interface MRGSLeaderboardListCallback {
        void onSuccess(List<MRGSLeaderboard> leaderboards);

        void onError(MRGSError error);
    }

    /**
     * A failure is reported with the board id, but success carries only the MRGSScore, which has
     * its own leaderboardId.
     */
    interface MRGSGetScoreCallback {
        void onSuccess(MRGSScore score);

        void onError(String leaderboardId, MRGSError error);
    }

    interface MRGSGetScoreListCallback {
        void onSuccess(List<MRGSScore> scores);

        void onError(String leaderboardId, MRGSError error);
    }

    /**
     * onSuccess carries no value.
     */
    interface MRGSShowLeaderboardCallback {
        void onSuccess();

        void onError(String leaderboardId, MRGSError error);
    }

    interface MRGSSubmitScoreCallback {
        void onSuccess(String leaderboardId, long score);

        void onError(String leaderboardId, MRGSError error);
    }
}
