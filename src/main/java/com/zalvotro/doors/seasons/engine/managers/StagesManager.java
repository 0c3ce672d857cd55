/*
 * Holds the stage objects for stage ids 6 through 11, maps level numbers to stage ids, and
 * refreshes each stage's state from saved progress. Stage costs come from ProgressManager when the
 * manager is first built. The active stage id is a plain value set by callers.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.Stage;

public class StagesManager {

    private static StagesManager instance;

    private Array<Stage> stages = new Array<Stage>();

    private int activeStageId;

    public StagesManager() {
        for (int i = 6; i <= 12 - 1; i++) {
            Stage stage = new Stage(i);
            stage.setCost(ProgressManager.instance().calculateStageCostGifts(i));
            stages.add(stage);
        }
        this.activeStageId = 1;
    }

    public static StagesManager instance() {
        if (instance == null) {
            instance = new StagesManager();
        }

        return instance;
    }

    public Stage getStage(int stageId) {
        // Stage ids start at 6, so stage 6 maps to index 0 and stage 11 to index 5.
        int index = stageId - 1 - 5;

        return stages.get(index);
    }

    public Stage getActiveStage() {
        return getStage(activeStageId);
    }

    public int getActiveStageId() {
        return activeStageId;
    }

    public void setActiveStageId(int activeStageId) {
        this.activeStageId = activeStageId;
    }

    public boolean isStageOpened(int stageId) {
        // The range check runs first, so ids outside 6 to 10 return false without indexing the
        // array.
        return stageId > 5 && stageId <= 10 && getStage(stageId).getState() == State.OPENED;
    }

    public void updateStagesState() {
        int maxLevelId = ProgressManager.LAST_LEVEL;
        int maxStageId = getStageId(maxLevelId);

        for (Stage stage : stages) {
            // Only stages that have no state, or are missing or locked, are recomputed; an opened
            // stage keeps its state. Stages after the one holding LAST_LEVEL become MISSING below
            // id 11 and LINK from 11 on.
            if (stage.getState() == null || stage.getState() == State.MISSING || stage.getState() == State.LOCKED) {
                if (stage.getId() <= maxStageId) {
                    State state = ProgressManager.instance().getStageState(stage.getId());
                    if (state == State.OPENED) {
                        stage.setState(State.OPENED);
                    } else {
                        stage.setState(State.LOCKED);
                    }
                } else {
                    if (stage.getId() < 11) {
                        stage.setState(State.MISSING);
                    } else {
                        stage.setState(State.LINK);
                    }
                }
            }
        }
    }

    public int getStageId(int levelId) {
        return MathUtils.ceil((levelId - 1) / ProgressManager.LEVELS_IN_STAGE) + 1;
    }

}
