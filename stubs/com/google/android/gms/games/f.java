package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.j.e;
import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 * Stand-in for Play Games' leaderboards client, on GameService for the device's player. Time span
 * and collection are not told apart.
 */
public final class f {
    private final GameService service;

    f(GameService service) {
        this.service = service;
    }

    public Task<b_2<com.google.android.gms.games.j.b_2>> a(boolean forceReload) {
        return Task.forResult(new b_2<>(new com.google.android.gms.games.j.b_2(service.leaderboards())));
    }

    /**
     * The device player's score, null when the player has none.
     */
    public Task<b_2<e>> a(String leaderboardId, int timeSpan, int collection) {
        try {
            List<e> ranked = service.rankedScores(leaderboardId);
            int index = indexOfPlayer(ranked);
            return Task.forResult(new b_2<>(index < 0 ? null : ranked.get(index)));
        } catch (ApiException exception) {
            return Task.forException(exception);
        }
    }

    /**
     * The top maxResults scores.
     */
    public Task<b_2<a_2>> b(String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        // forceReload is ignored and maxResults is not checked in this stub, whereas Play services
        // accepts maxResults only from 1 to 25 and uses forceReload to skip cached data.
        return page(leaderboardId, 0, maxResults);
    }

    /**
     * maxResults scores around the device player's, or the top ones when the player has none.
     */
    public Task<b_2<a_2>> a(String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        try {
            List<e> ranked = service.rankedScores(leaderboardId);
            int start = Math.min(indexOfPlayer(ranked) - maxResults / 2, ranked.size() - maxResults);
            return page(leaderboardId, Math.max(0, start), maxResults);
        } catch (ApiException exception) {
            return Task.forException(exception);
        }
    }

    /**
     * The next maxResults scores after the buffer's.
     */
    public Task<b_2<a_2>> a(com.google.android.gms.games.j.f buffer, int maxResults, int pageDirection) {
        // pageDirection is ignored in this stub, which always returns the page after the buffer,
        // unlike Play services, where it can also ask for the page before.
        return page(buffer.leaderboardId, buffer.start + buffer.getCount(), maxResults);
    }

    public Task<Intent> a(String leaderboardId) {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> i() {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public void a(String leaderboardId, long score) {
        service.submitScore(leaderboardId, service.player.G0(), score);
    }

    private int indexOfPlayer(List<e> ranked) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).playerId.equals(service.player.G0())) {
                return i;
            }
        }
        return -1;
    }

    private Task<b_2<a_2>> page(String leaderboardId, int start, int maxResults) {
        try {
            List<e> ranked = service.rankedScores(leaderboardId);
            int from = Math.min(start, ranked.size());
            int to = Math.min(from + maxResults, ranked.size());
            return Task.forResult(new b_2<>(new a_2(
                    new com.google.android.gms.games.j.f(leaderboardId, from, ranked.subList(from, to)))));
        } catch (ApiException exception) {
            return Task.forException(exception);
        }
    }

    /**
     * Stand-in for Play Games' loaded scores: B0() the score buffer.
     */
    public static final class a_2 {
        private final com.google.android.gms.games.j.f scores;

        a_2(com.google.android.gms.games.j.f scores) {
            this.scores = scores;
        }

        public com.google.android.gms.games.j.f B0() {
            return scores;
        }
    }
}
