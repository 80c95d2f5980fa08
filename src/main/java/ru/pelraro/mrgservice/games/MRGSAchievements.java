/*
 * Contract for a network's achievement service. Each change (increment, reveal, setSteps, unlock)
 * accepts an achievement object or an id and reports through MRGSAchievementCallback. getList
 * delivers MRGSAchievement entries.
 */
package ru.pelraro.mrgservice.games;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;

/**
 * The achievements of the signed-in player.
 */
public interface MRGSAchievements {

    void getList(boolean forceReload, MRGSAchievementListCallback callback);

    void increment(MRGSAchievement achievement, int count, MRGSAchievementCallback callback);

    void increment(String achievementId, int count, MRGSAchievementCallback callback);

    void reveal(MRGSAchievement achievement, MRGSAchievementCallback callback);

    void reveal(String achievementId, MRGSAchievementCallback callback);

    void setSteps(MRGSAchievement achievement, int count, MRGSAchievementCallback callback);

    void setSteps(String achievementId, int count, MRGSAchievementCallback callback);

    void showAll(MRGSShowAchievementsCallback callback);

    void unlock(MRGSAchievement achievement, MRGSAchievementCallback callback);

    void unlock(String achievementId, MRGSAchievementCallback callback);

    interface MRGSAchievement {
        String achievementId();

        double completionPercent();

        int currentSteps();

        String description();

        boolean isIncremental();

        String name();

        /**
         * state is a plain int code; this interface does not define its values.
         */
        int state();

        int totalSteps();
    }

    interface MRGSAchievementListCallback {
        void onSuccess(List<MRGSAchievement> achievements);

        void onError(MRGSError error);
    }

    interface MRGSAchievementCallback {
        void onSuccess(String achievementId);

        /**
         * The error carries the achievement id too, so one callback instance can serve calls for
         * several achievements.
         */
        void onError(String achievementId, MRGSError error);
    }

    /**
     * There is no onSuccess, so a caller hears back only on failure.
     */
    interface MRGSShowAchievementsCallback {
        void onError(MRGSError error);
    }
}
