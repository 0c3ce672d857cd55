/*
 * Tests how solving a level feeds progress and scene changes. Solving level 57 by its code must
 * make level 58 available and the continue level, and its lever must load Level058. The second
 * test checks that both the door of Level_ and the ESCAPE key in level 57 lead back to the stages
 * scene. Scene loads take several frames, so the tests wait for them with stepUntil.
 */
package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;
import com.zalvotro.doors.seasons.game.levels.Level057;
import com.zalvotro.doors.seasons.game.levels.Level058;
import com.zalvotro.doors.seasons.game.levels.Level_;
import com.zalvotro.doors.seasons.objects.actors.Button;

class LevelFrameworkTest extends GameTest {

    @Test
    void solvedLevelMakesTheNextAvailableAndItsDoorLeadsThere() {
        Level057 level = (Level057) startLevel(57);
        assertEquals(State.LOCKED, ProgressManager.instance().getLevelState(58));

        // The code lock view has to be tapped before a code can be entered on the lock itself.
        tap(level.codeLockView);
        enterCode(level.codeLock, "20");
        // The step lets the solve finish before the next level's state and the continue level are
        // read.
        step(3);
        assertEquals(State.AVAILABLE, ProgressManager.instance().getLevelState(58));
        assertEquals(58, ProgressManager.instance().getContinueLevelId());

        tap(level.frame.getLever());
        stepUntil(Level058.class);
        assertInstanceOf(Level058.class, activeScene());
    }

    @Test
    void doorOfALevelEndingInZeroAndTheBackKeyLeadToTheStages() {
        startGame();
        closeDialogs();
        SceneManager.instance().changeScene(Level_.class);
        stepUntil(Level_.class);
        Level_ level = (Level_) activeScene();
        // The first Button in Level_ is tapped at local point 10, 10 rather than at its centre
        // before the code is entered.
        tap(find(level, Button.class).first(), 10, 10);
        enterCode(level.codeLock, "0000");
        step(2);

        tap(level.doorGroup.getLever());
        stepUntil(StagesScene.class);
        assertInstanceOf(StagesScene.class, activeScene());

        // A second route to the stages: ESCAPE pressed inside an ordinary level also has to return
        // there.
        SceneManager.instance().changeScene(Level057.class);
        stepUntil(Level057.class);
        stage().keyDown(Input.Keys.ESCAPE);
        stepUntil(StagesScene.class);
        assertInstanceOf(StagesScene.class, activeScene());
    }
}
