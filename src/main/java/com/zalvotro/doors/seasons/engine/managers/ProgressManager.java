/*
 * Decides which levels and stages the player may enter, using booleans in the preferences: one key
 * per passed level and one per bought stage. A level is OPENED when passed or below 51. It is
 * AVAILABLE when the level before it is opened or when it starts an opened stage, and LOCKED
 * otherwise. Stages up to 6 are always open, and each later one costs 50 coins more than the one
 * before. setLevelOpened also moves the continue level forward.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.zalvotro.doors.seasons.engine.entities.State;

/**
 * The player's progress, kept in the preferences. Levels 1 to 50 belong to the first part of the
 * game and count as opened; this part plays 51 to 100 in stages 6 to 10.
 */
public class ProgressManager {

    public static final int FIRST_LEVEL = 51;
    public static final int LAST_LEVEL = 100;
    private static final int FIRST_STAGE = 6;
    public static final int LEVELS_IN_STAGE = 10;
    private static final int STAGE_BASE_COST = 100;
    private static final int STAGE_COST_STEP = 50;

    private static final String LEVEL = "level_";
    private static final String STAGE = "stage_opened_";
    private static final String CONTINUE_LEVEL = "continue_level";

    private static ProgressManager instance;

    /**
     * Kept only in memory, not in the preferences, so it starts false on each run.
     */
    private boolean videoAdHasBeenShowed;

    public static ProgressManager instance() {
        if (instance == null) {
            instance = new ProgressManager();
        }
        return instance;
    }

    public State getLevelState(int levelId) {
        if (isLevelOpened(levelId)) {
            return State.OPENED;
        }
        // Example: for level 61, 60 % 10 == 0 and (60 / 10) + 1 == 7, so it is the first level of
        // stage 7. Level 65 is also in stage 7 but is not the first, so only an opened level 64
        // makes it available.
        boolean firstOfStage = (levelId - 1) % LEVELS_IN_STAGE == 0;
        int stageId = (levelId - 1) / LEVELS_IN_STAGE + 1;
        // Level 51 is the first of stage 6, which is always opened, so it is available from the
        // start. isLevelOpened(50) is also true, because 50 is below FIRST_LEVEL.
        if ((firstOfStage && getStageState(stageId) == State.OPENED) || isLevelOpened(levelId - 1)) {
            return State.AVAILABLE;
        }
        return State.LOCKED;
    }

    public boolean isLevelOpened(int levelId) {
        // Levels before 51 count as opened without any key.
        return levelId < FIRST_LEVEL || PrefsManager.instance().getBoolean(LEVEL + levelId, false);
    }

    /** Records the level as passed (levels 1 to 50 count as opened); the next one becomes the continue level. */
    public void setLevelOpened(int levelId) {
        if (levelId < FIRST_LEVEL) {
            return;
        }
        PrefsManager.instance().putBoolean(LEVEL + levelId, true);
        // Example: passing 57 sets the continue level to 58, and passing 100 keeps it at 100
        // through min. The last level passed decides it, whichever level that is.
        PrefsManager.instance().putInteger(CONTINUE_LEVEL, Math.min(levelId + 1, LAST_LEVEL));
        // putBoolean has already flushed, so this flush writes the integer that putInteger left
        // pending.
        PrefsManager.instance().flush();
    }

    public int getOpenedLevelsCount() {
        int count = 0;
        // Counts levels 1 to 100, so the result is never below 50, because levels 1 to 50 always
        // count.
        for (int i = 1; i <= LAST_LEVEL; i++) {
            if (isLevelOpened(i)) {
                count++;
            }
        }
        return count;
    }

    public int getContinueLevelId() {
        // Before any level is passed, the continue level is 51.
        return PrefsManager.instance().getInteger(CONTINUE_LEVEL, FIRST_LEVEL);
    }

    /** The first stage of this part is open; every later one is opened by paying its cost. */
    public State getStageState(int stageId) {
        // Stage 6 and every lower id count as opened without a key.
        if (stageId <= FIRST_STAGE || PrefsManager.instance().getBoolean(STAGE + stageId, false)) {
            return State.OPENED;
        }
        return State.LOCKED;
    }

    public void setStageOpened(int stageId) {
        // Payment is not checked here. StagesScene spends the coins first, and putBoolean flushes
        // the key.
        PrefsManager.instance().putBoolean(STAGE + stageId, true);
    }

    public int calculateStageCostGifts(int stageId) {
        if (stageId <= FIRST_STAGE) {
            return 0;
        }
        // Example: stage 7 costs 100, stage 8 costs 150 and stage 10 costs 100 + 3 * 50 = 250.
        return STAGE_BASE_COST + (stageId - FIRST_STAGE - 1) * STAGE_COST_STEP;
    }

    public boolean isVideoAdHasBeenShowed() {
        return videoAdHasBeenShowed;
    }

    public void setIsVideoAdHasBeenShowed(boolean videoAdHasBeenShowed) {
        this.videoAdHasBeenShowed = videoAdHasBeenShowed;
    }
}
