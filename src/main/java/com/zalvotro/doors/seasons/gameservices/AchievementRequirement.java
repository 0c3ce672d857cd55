/*
 * Checks one achievement condition against the current ProgressManager state on each isHeld call;
 * no result is cached.
 */
package com.zalvotro.doors.seasons.gameservices;

import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;

/**
 * What the progress must show for an achievement: a stage opened, a stage's ten levels passed, or
 * a count of opened levels.
 */
public class AchievementRequirement {

    public enum Type {
        StageOpened, StageCompleted, LevelsCompletedCount
    }

    private final Type type;
    private final int value;

    public AchievementRequirement(Type type, int value) {
        this.type = type;
        this.value = value;
    }

    public boolean isHeld() {
        ProgressManager progress = ProgressManager.instance();
        switch (type) {
            case StageOpened:
                return progress.getStageState(value) == State.OPENED;
            case StageCompleted:
                // Stage value covers levels (value-1)*n+1 through value*n for n levels per stage;
                // stage 3 checks 2n+1 to 3n, and a single unopened level among them fails it.
                for (int level = (value - 1) * ProgressManager.LEVELS_IN_STAGE + 1; level <= value * ProgressManager.LEVELS_IN_STAGE; level++) {
                    if (!progress.isLevelOpened(level)) {
                        return false;
                    }
                }
                return true;
            default:
                // LevelsCompletedCount holds once the opened-level count reaches value.
                return progress.getOpenedLevelsCount() >= value;
        }
    }
}
