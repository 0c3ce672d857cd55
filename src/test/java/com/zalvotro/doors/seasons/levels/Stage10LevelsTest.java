/*
 * Walkthroughs of levels 91 to 100. Each test starts the level by number and plays its solution
 * with tap, use (apply an inventory item to a target), drag, enterCode and a mocked accelerometer.
 * It then checks that ProgressManager records the level opened and that the door lever shows. Most
 * tests first try a wrong or incomplete step and assert the level is still unsolved, so a level
 * that opens too early fails. The step calls give animations time to finish before the next action
 * or assertion. Level 100 ends differently: its water flow shows and its door lever stays hidden.
 */
package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.game.levels.Level091;
import com.zalvotro.doors.seasons.game.levels.Level092;
import com.zalvotro.doors.seasons.game.levels.Level093;
import com.zalvotro.doors.seasons.game.levels.Level094;
import com.zalvotro.doors.seasons.game.levels.Level095;
import com.zalvotro.doors.seasons.game.levels.Level096;
import com.zalvotro.doors.seasons.game.levels.Level097;
import com.zalvotro.doors.seasons.game.levels.Level098;
import com.zalvotro.doors.seasons.game.levels.Level099;
import com.zalvotro.doors.seasons.game.levels.Level100;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;

class Stage10LevelsTest extends GameTest {

    @Test
    void level091OpensWhenTheCarDragsTheBoardsAway() {
        Level091 level = (Level091) startLevel(91);
        step(1);
        // Tapping the three barriers collects them into the inventory.
        tap(level.barrier0);
        tap(level.barrier1);
        tap(level.barrier2);

        // One board on its own on the touch area is not taken from the inventory. The next lines
        // use all three in order.
        use(level.barrier2, level.touchArea);
        assertTrue(level.getInventory().contains(level.barrier2));

        use(level.barrier0, level.touchArea);
        use(level.barrier1, level.touchArea);
        use(level.barrier2, level.touchArea);
        tap(level.barrier);
        use(level.barrier, level.barrierScene);
        // The car moves by actions after the barrier is placed, so frames run until it has none
        // left before the rope is used.
        playUntil(() -> !level.car.hasActions());
        tap(level.rope);
        use(level.rope, level.car.touchArea);
        tap(level.barrierScene);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(91));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level092GivesTheKeyForTheLitPattern() {
        Level092 level = (Level092) startLevel(92);
        // Cells 2, 3, 15 and 17 light an incomplete pattern, so no key reaches the inventory.
        for (int cell : new int[] {2, 3, 15, 17}) {
            tap(level.puzzle.cells[cell]);
        }
        step(2.5f);
        assertFalse(level.getInventory().contains(level.key));

        // Cell 16 completes the pattern; after the step the key can be used on the lock.
        tap(level.puzzle.cells[16]);
        step(2.5f);
        use(level.key, level.lock);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(92));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level093OpensWhenTheCatGivesUpTheKey() {
        Level093 level = (Level093) startLevel(93);
        tap(level.trash);
        tap(level.trash);
        use(level.sausage, level.sausageArea);
        assertTrue(level.getInventory().contains(level.sausage));

        use(level.umbrella, level.umbrellaArea);
        tap(level.umbrellaArea);
        drag(level.umbrellaArea, 0, 330);
        step(1);
        tap(level.ladder, level.ladder.getWidth() / 2f, level.ladder.getHeight() - 20);
        use(level.ladder, level.ladderArea);
        use(level.sausage, level.sausageArea);
        step(1.5f);
        tap(level.key);
        use(level.key, level.lock);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(93));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level094OpensForTheSymbolsInOrder() {
        Level094 level = (Level094) startLevel(94);
        // This sequence differs from the right one only in its last press.
        for (int button : new int[] {2, 0, 2, 1, 1}) {
            tap(level.buttons[button]);
        }
        assertFalse(level.isCompleted());

        // The right order is entered in full straight after the wrong one, with no reset step in
        // between.
        for (int button : new int[] {2, 0, 2, 1, 0}) {
            tap(level.buttons[button]);
        }
        step(2);
        assertTrue(ProgressManager.instance().isLevelOpened(94));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level095OpensWhenTheDogsFireLightsTheDynamite() {
        Level095 level = (Level095) startLevel(95);
        Input input = mockInput();
        // Only one value is stubbed, so every later accelerometer read returns -10.
        when(input.getAccelerometerX()).thenReturn(-10f);
        step(2);
        tap(level.dynamite);
        tap(level.boxDoor);
        step(0.5f);
        tap(level.pepper);
        tap(level.grill);
        // Plain meat given to the dog does not solve the level. Only the peppered meat made on the
        // grill, together with the dynamite in the flame zone, does.
        use(level.meat, level.dog.sprites[0]);
        assertFalse(level.isCompleted());

        use(level.pepper, level.grill);
        tap(level.grill);
        use(level.dynamite, level.flameZone);
        use(level.meatPepper, level.dog.sprites[0]);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(95));
        assertTrue(level.doorView.getLever().isVisible());
    }

    @Test
    void level096OpensWhenTheCarIsCalledWith911() {
        Level096 level = (Level096) startLevel(96);
        Input input = mockInput();
        // Mockito returns these readings in turn and then repeats the last one, 0, for every later
        // read. The result is four alternating tilts followed by rest.
        when(input.getAccelerometerX()).thenReturn(3f, -3f, 3f, -3f, 0f);
        step(1.5f);
        tap(level.battery);
        // The coin is tapped at its left edge, halfway up.
        tap(level.coin, 0, level.coin.getHeight() / 2f);
        tap(level.phoneZone);
        use(level.battery, level.phoneZone);
        tap(level.phoneZone);
        use(level.coin, level.carZone);
        tap(level.carZone);
        // 912 differs from the right number only in its last digit, so the level must stay
        // unsolved.
        enterCode(level.phoneDialer, "912");
        assertFalse(level.isCompleted());

        enterCode(level.phoneDialer, "911");
        // The long step covers everything that follows the right number before the progress check.
        step(8);
        assertTrue(ProgressManager.instance().isLevelOpened(96));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level097OpensWithCode213455() {
        Level097 level = (Level097) startLevel(97);
        // 213456 differs from the right code only in its last digit.
        enterWrongThenRightCode(level, level.codeLockView, level.codeLock, "213456", "213455");
        assertTrue(level.doorScene.getLever().isVisible());
    }

    @Test
    void level098OpensWithCode216() {
        Level098 level = (Level098) startLevel(98);
        // The wrong code has the same digits as the right one with the last two swapped.
        enterWrongThenRightCode(level, level.codeLockView, level.codeLock, "261", "216");
        assertTrue(level.doorScene.getLever().isVisible());
    }

    @Test
    void level099OpensWithCode415() {
        Level099 level = (Level099) startLevel(99);
        // The wrong code is the right one reversed.
        enterWrongThenRightCode(level, level.codeLockView, level.codeLock, "514", "415");
        assertTrue(level.doorScene.getLever().isVisible());
    }

    @Test
    void level100IsPassedWhenTheRocketIsIgnited() {
        Level100 level = (Level100) startLevel(100);
        tap(level.fuelGauge);
        tap(level.rocket.item0Gauge);
        tap(level.rocket.item1Gauge);
        tap(level.reactorScene);
        use(level.fuelGauge, level.rocket.bodyImage);
        use(level.rocket.item0Gauge, level.rocket.button0);
        use(level.rocket.item1Gauge, level.rocket.button1);
        use(level.reactorGauge, level.rocket.button2);
        // The long step lets the rocket sequence run before the reactor gauge is taken and used on
        // the trigger.
        step(14);
        tap(level.reactorGauge);
        use(level.reactorGauge, level.trigger);
        step(6);
        assertTrue(ProgressManager.instance().isLevelOpened(100));
        assertTrue(level.waterFlow.isVisible());
        // Level 100 counts as opened even though its door lever stays hidden.
        assertFalse(level.doorScene.getLever().isVisible());
    }

    /** Opens the lock from its view; the wrong code leaves the level unsolved, the right one solves it. */
    private void enterWrongThenRightCode(BaseLevel level, CodeLockView view, CodeLock lock, String wrong, String right) {
        // The view has to be tapped first to bring up the lock. The check uses the level's own
        // number, so the same helper serves every code level.
        tap(view);
        enterCode(lock, wrong);
        assertFalse(level.isCompleted());

        enterCode(lock, right);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(level.getLevelNumber()));
    }
}
