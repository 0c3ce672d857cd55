/*
 * Walkthroughs of levels 1 to 10, each started by number through GameTest.startLevel. Each test
 * plays its solution with taps, drags, item use, held touches or a mocked accelerometer, and ends
 * with assertPassed on the level and its door. Where possible it first tries a partial solution
 * and asserts the level is still unsolved. press holds touches down with no touchUp, so several
 * pointers stay down together, as level 6 needs.
 */
package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.game.levels.Level001;
import com.zalvotro.doors.seasons.game.levels.Level002;
import com.zalvotro.doors.seasons.game.levels.Level003;
import com.zalvotro.doors.seasons.game.levels.Level004;
import com.zalvotro.doors.seasons.game.levels.Level005;
import com.zalvotro.doors.seasons.game.levels.Level006;
import com.zalvotro.doors.seasons.game.levels.Level007;
import com.zalvotro.doors.seasons.game.levels.Level008;
import com.zalvotro.doors.seasons.game.levels.Level009;
import com.zalvotro.doors.seasons.game.levels.Level010;

/** Levels 1 to 10 of the other version, started by number as the program starts a level. */
class Stage1LevelsTest extends GameTest {

    @Test
    void level001OpensWithATapOnTheDoor() {
        Level001 level = (Level001) startLevel(1);

        // A single tap on the door solves level 1.
        tap(level.door);
        assertPassed(level, level.door);
        // The levels of the first part leave the menu's continue level alone.
        assertEquals(ProgressManager.FIRST_LEVEL, ProgressManager.instance().getContinueLevelId());
    }

    @Test
    void level002OpensWhenThePhoneIsShaken() {
        Level002 level = (Level002) startLevel(2);

        Input input = mockInput();
        // Six alternating tilts of ±3 and then 0, which Mockito repeats for every later read.
        // After a step of 0.5 the shake has not yet registered; after 2 more the door opens.
        when(input.getAccelerometerX()).thenReturn(-3f, 3f, -3f, 3f, -3f, 3f, 0f);
        step(0.5f);
        assertFalse(level.isCompleted());
        step(2);
        assertPassed(level, level.door);
    }

    @Test
    void level003OpensOnceTheFrostIsRubbedOff() {
        Level003 level = (Level003) startLevel(3);

        // Tapping the door while it is still frozen must not solve the level.
        tap(level.door);
        assertFalse(level.isCompleted());

        // Eleven 200-pixel horizontal drags rub the frost off completely, so it is hidden before
        // the door is tapped again.
        for (int i = 0; i < 11; i++) {
            drag(level.frozen, 200, 0);
        }
        assertFalse(level.frozen.isVisible());
        tap(level.door);
        assertPassed(level, level.door);
    }

    @Test
    void level004OpensWithTheKeyFromUnderASock() {
        Level004 level = (Level004) startLevel(4);

        tap(level.door);
        // Socks are lifted in order, but only until the key shows. The step lets each lift finish
        // before the key's visibility is checked again.
        for (Actor sock : level.socks) {
            if (!level.key.isVisible()) {
                tap(sock);
                step(1);
            }
        }
        tap(level.key);
        assertTrue(level.getInventory().contains(level.key));
        // Holding the key is not enough; it has to be used on the door.
        assertFalse(level.isCompleted());

        use(level.key, level.door);
        assertPassed(level, level.door);
    }

    @Test
    void level005OpensWhenAllSixRocketsBurnAtOnce() {
        Level005 level = (Level005) startLevel(5);

        // Only five of the six rockets are lit. After the step the first rocket's sparks are gone,
        // which shows that lit rockets burn out.
        for (int i = 0; i < 5; i++) {
            tap(level.rockets.get(i).rocketImage);
        }
        step(1.5f);
        assertFalse(level.rockets.get(0).sparks.isVisible());
        assertFalse(level.isCompleted());

        // All six rockets are lit back to back, so they burn at the same time.
        for (int i = 0; i < 6; i++) {
            tap(level.rockets.get(i).rocketImage);
        }
        step(2);
        assertPassed(level, level.door);
    }

    @Test
    void level006OpensWhileAllFourRoundsAreHeld() {
        Level006 level = (Level006) startLevel(6);

        // Rounds 0 to 2 are pressed with pointers 0 to 2 and never released. The fourth press, on
        // pointer 3, makes all four held together.
        for (int i = 0; i < 3; i++) {
            press(level.rounds.get(i), i);
        }
        assertFalse(level.isCompleted());
        press(level.rounds.get(3), 3);
        assertPassed(level, level.door);
    }

    @Test
    void level007OpensWithCode5223() {
        Level007 level = (Level007) startLevel(7);

        // The hotspot brings up the keypad; 1234 is then entered as a wrong code.
        tap(level.hotspot);
        enterCode(level.keypad, "1234");
        assertFalse(level.isCompleted());

        enterCode(level.keypad, "5223");
        assertPassed(level, level.door);
    }

    @Test
    void level008OpensWhenTheCandyCaneBreaksTheIce() {
        Level008 level = (Level008) startLevel(8);

        // The ice is tapped once before the shake, and then five more times with the candy cane
        // selected.
        tap(level.ice);
        Input input = mockInput();
        // Four alternating tilts of ±3, then 0 for every later read.
        when(input.getAccelerometerX()).thenReturn(-3f, 3f, -3f, 3f, 0f);
        step(1.5f);
        tap(level.candyCane);
        select(level.candyCane);
        for (int i = 0; i < 5; i++) {
            tap(level.ice);
        }
        step(1.5f);
        assertPassed(level, level.door);
    }

    @Test
    void level009OpensWithTheHatAndTheScarfAtTheWindow() {
        Level009 level = (Level009) startLevel(9);

        // The table is tapped first, then a step lets it open before the hat and scarf are picked
        // up.
        tap(level.table);
        step(1);
        tap(level.hat1);
        tap(level.scarf);
        // The hat alone at the window does not solve the level; the scarf is needed too.
        use(level.hat1, level.window);
        assertFalse(level.isCompleted());

        use(level.scarf, level.window);
        step(3);
        assertPassed(level, level.door);
    }

    @Test
    void level010OpensWhenTheRockIsHeldInTheChargeZone() {
        Level010 level = (Level010) startLevel(10);

        // Tilts the phone towards the middle of the zone from where the rock is.
        Input input = mockInput();
        // The tilt is twice the distance from the ball's origin to the point 237, 47, clamped to
        // ±10. A ball at x 240 gives (240 - 237) * 2 = 6; at x 250 it gives 26, which clamps to
        // 10. The ball is therefore steered toward that point and slows as it nears it.
        when(input.getAccelerometerX()).thenAnswer(inv -> MathUtils.clamp(
                (level.ball.getX() + level.ball.getOriginX() - 237) * 2, -10f, 10f));
        when(input.getAccelerometerY()).thenAnswer(inv -> MathUtils.clamp(
                (level.ball.getY() + level.ball.getOriginY() - 47) * 2, -10f, 10f));
        step(20);
        assertPassed(level, level.door);
    }

    /** Puts a finger down on the actor and keeps it there. */
    private void press(Actor actor, int pointer) {
        Vector2 screen = stage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f)));
        stage().touchDown((int) screen.x, (int) screen.y, pointer, 0);
        step(0.1f);
    }
}
