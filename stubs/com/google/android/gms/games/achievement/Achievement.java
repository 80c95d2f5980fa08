package com.google.android.gms.games.achievement;

/**
 * Stand-in for Play Games' Achievement: V() its id, d0()/x0() current and total steps, getState()
 * 0 unlocked, 1 revealed, 2 hidden, getType() 1 for incremental.
 */
public final class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int TYPE_INCREMENTAL = 1;

    private final String achievementId;
    private final String name;
    private final String description;
    private final int type;
    private final int totalSteps;
    private int state;
    private int currentSteps;

    public Achievement(String achievementId, String name, String description, int type, int state, int totalSteps) {
        this.achievementId = achievementId;
        this.name = name;
        this.description = description;
        this.type = type;
        this.state = state;
        this.totalSteps = totalSteps;
    }

    public String V() {
        return achievementId;
    }

    public int d0() {
        return currentSteps;
    }

    public int x0() {
        return totalSteps;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    /**
     * Raises the steps to the given count, no further than the total, and unlocks at the total.
     * Tells whether this unlocked it.
     */
    boolean raiseSteps(int steps) {
        if (steps > currentSteps) {
            currentSteps = Math.min(steps, totalSteps);
        }
        if (currentSteps >= totalSteps && state != STATE_UNLOCKED) {
            state = STATE_UNLOCKED;
            return true;
        }
        return false;
    }

    void unlock() {
        state = STATE_UNLOCKED;
    }

    void reveal() {
        if (state == STATE_HIDDEN) {
            state = STATE_REVEALED;
        }
    }
}
