/*
 * Tracks one achievement through a one-way flow: its requirement is polled with isTrueRequirement,
 * and the caller then marks it sent with onSendToUnlock and unlocked with onUnlockResult.
 */
package com.zalvotro.doors.seasons.gameservices;

/**
 * An achievement of the game services: sent once its requirement holds, unlocked when the service
 * answers.
 */
public class Achievement {

    private final AchievementRequirement requirement;
    private boolean sent;
    private boolean unlocked;

    public Achievement(AchievementRequirement.Type type, int value) {
        requirement = new AchievementRequirement(type, value);
    }

    /** True while the requirement holds and the achievement is neither sent nor unlocked. */
    public boolean isTrueRequirement() {
        // Either flag stops further sends, so once a send is recorded a held requirement no longer
        // answers true.
        return !sent && !unlocked && requirement.isHeld();
    }

    public void onSendToUnlock() {
        sent = true;
    }

    public void onUnlockResult() {
        unlocked = true;
    }
}
