package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.GameService;
import com.google.android.gms.games.b_2;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games' achievements client, on GameService.
 */
public final class AchievementsClient {
    private final GameService service;

    public AchievementsClient(GameService service) {
        this.service = service;
    }

    /**
     * forceReload is ignored in this stub, which always hands back the service's current
     * achievements, whereas Play services uses it to choose between cached data and a fresh load.
     */
    public Task<b_2<a_2>> a(boolean forceReload) {
        return Task.forResult(new b_2<>(new a_2(service.achievements())));
    }

    public Task<Intent> i() {
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    /**
     * Adds the steps; an unknown id is ignored, as the call hands nothing back.
     */
    public void a(String achievementId, int steps) {
        try {
            Achievement achievement = service.achievement(achievementId);
            achievement.raiseSteps(achievement.d0() + steps);
        } catch (ApiException ignored) {
        }
    }

    public Task<Void> a(String achievementId) {
        try {
            service.achievement(achievementId).reveal();
            return Task.forResult(null);
        } catch (ApiException exception) {
            return Task.forException(exception);
        }
    }

    /**
     * Raises the steps; the result tells whether this unlocked the achievement.
     */
    public Task<Boolean> b(String achievementId, int steps) {
        try {
            return Task.forResult(service.achievement(achievementId).raiseSteps(steps));
        } catch (ApiException exception) {
            return Task.forException(exception);
        }
    }

    public void b(String achievementId) {
        try {
            service.achievement(achievementId).unlock();
        } catch (ApiException ignored) {
        }
    }
}
