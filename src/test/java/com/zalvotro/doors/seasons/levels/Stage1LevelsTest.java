package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.game.levels.Level001;
import com.zalvotro.doors.seasons.game.levels.Level002;
import com.zalvotro.doors.seasons.game.levels.Level003;
import com.zalvotro.doors.seasons.game.levels.Level004;
import com.zalvotro.doors.seasons.game.levels.Level005;
import com.zalvotro.doors.seasons.objects.actors.Frame;

/** Levels 1 to 10 of the other version, started by number as the program starts a level. */
class Stage1LevelsTest extends GameTest {

    @Test
    void level001OpensWithATapOnTheDoor() {
        Level001 level = (Level001) startLevel(1);

        tap(level.exitButton);
        assertPassed(level, level.exitButton);
        // The levels of the first part leave the menu's continue level alone.
        assertEquals(ProgressManager.FIRST_LEVEL, ProgressManager.instance().getContinueLevelId());
    }

    @Test
    void level002OpensWhenThePhoneIsShaken() {
        Level002 level = (Level002) startLevel(2);

        Input input = mockInput();
        when(input.getAccelerometerX()).thenReturn(-3f, 3f, -3f, 3f, -3f, 3f, 0f);
        step(0.5f);
        assertFalse(level.isCompleted());
        step(2);
        assertPassed(level, level.panel);
    }

    @Test
    void level003OpensOnceTheFrostIsRubbedOff() {
        Level003 level = (Level003) startLevel(3);

        tap(level.panel);
        assertFalse(level.isCompleted());

        for (int i = 0; i < 11; i++) {
            drag(level.frozen, 200, 0);
        }
        assertFalse(level.frozen.isVisible());
        tap(level.panel);
        assertPassed(level, level.panel);
    }

    @Test
    void level004OpensWithTheKeyFromUnderASock() {
        Level004 level = (Level004) startLevel(4);

        tap(level.panel);
        for (Actor sock : level.socks) {
            if (!level.key.isVisible()) {
                tap(sock);
                step(1);
            }
        }
        tap(level.key);
        assertTrue(level.getInventory().contains(level.key));
        assertFalse(level.isCompleted());

        use(level.key, level.panel);
        assertPassed(level, level.panel);
    }

    @Test
    void level005OpensWhenAllSixRocketsBurnAtOnce() {
        Level005 level = (Level005) startLevel(5);

        for (int i = 0; i < 5; i++) {
            tap(level.rockets.get(i).rocketImage);
        }
        step(1.5f);
        assertFalse(level.rockets.get(0).sparks.isVisible());
        assertFalse(level.isCompleted());

        for (int i = 0; i < 6; i++) {
            tap(level.rockets.get(i).rocketImage);
        }
        step(2);
        assertPassed(level, level.panel);
    }

    /** The level is passed and the way out behind its opened doors is there. */
    private void assertPassed(BaseLevel level, Frame frame) {
        step(1.5f);
        assertTrue(level.isCompleted());
        assertTrue(frame.getLever().isVisible());
    }
}
