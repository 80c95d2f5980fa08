/*
 * Wraps a Play Games Achievement so the rest of the library can read it through the
 * MRGSAchievement interface, reading every value from the wrapped object on each call. Step counts
 * and completion depend on isIncremental(), so a non-incremental achievement reports zero steps
 * and a completion of either 0 or 1.
 */
package ru.pelraro.mrgservice.googlegames;

import com.google.android.gms.games.achievement.Achievement;

import ru.pelraro.mrgservice.games.MRGSAchievements;

public class GoogleGamesAchievement implements MRGSAchievements.MRGSAchievement {

    /**
     * state() returns the wrapped value unchanged, and completionPercent only compares it against
     * STATE_UNLOCKED.
     */
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final Achievement mAchievement;

    GoogleGamesAchievement(Achievement achievement) {
        mAchievement = achievement;
    }

    @Override
    public String achievementId() {
        return mAchievement.V();
    }

    @Override
    public double completionPercent() {
        // Completion is a fraction, not a percentage: an unlocked non-incremental achievement
        // gives 1, and an incremental one at 3 of 10 steps gives 0.3.
        if (!isIncremental()) {
            return state() == STATE_UNLOCKED ? 1 : 0;
        }

        // -1 marks an incremental achievement with zero total steps, instead of returning the NaN
        // or Infinity that the division would produce.
        if (totalSteps() == 0) {
            return -1;
        } else {
            return (double) currentSteps() / totalSteps();
        }
    }

    @Override
    public int currentSteps() {
        // Non-incremental achievements report zero steps here and in totalSteps(), so
        // completionPercent never divides for them.
        if (!isIncremental()) {
            return 0;
        }
        return mAchievement.d0();
    }

    @Override
    public String description() {
        return mAchievement.getDescription();
    }

    @Override
    public boolean isIncremental() {
        // Only TYPE_INCREMENTAL counts as incremental. Every other type takes the unlock-state
        // paths above.
        return mAchievement.getType() == Achievement.TYPE_INCREMENTAL;
    }

    @Override
    public String name() {
        return mAchievement.getName();
    }

    @Override
    public int state() {
        return mAchievement.getState();
    }

    @Override
    public int totalSteps() {
        if (!isIncremental()) {
            return 0;
        }
        return mAchievement.x0();
    }
}
