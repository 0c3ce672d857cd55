/*
 * Plays levels 81 to 90 in the same pattern: start a level by number and cast it, assert that a
 * wrong move leaves it shut, then solve it and check ProgressManager and the lever. For the tilt
 * levels, accelerometer() uses reflection to fix the frame time read from Gdx.graphics at 1/30 s
 * and returns a mocked Input. roll and the shake loop stub that Input's readings with Mockito,
 * then step one frame at a time. hold and strike build the single-finger sweeps and hammer
 * sequences.
 */
package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.game.levels.Level081;
import com.zalvotro.doors.seasons.game.levels.Level082;
import com.zalvotro.doors.seasons.game.levels.Level083;
import com.zalvotro.doors.seasons.game.levels.Level084;
import com.zalvotro.doors.seasons.game.levels.Level085;
import com.zalvotro.doors.seasons.game.levels.Level086;
import com.zalvotro.doors.seasons.game.levels.Level087;
import com.zalvotro.doors.seasons.game.levels.Level088;
import com.zalvotro.doors.seasons.game.levels.Level089;
import com.zalvotro.doors.seasons.game.levels.Level090;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;

class Stage9LevelsTest extends GameTest {

    @Test
    void level081OpensWhenEveryCellShowsItsOwnPicture() {
        Level081 level = (Level081) startLevel(81);
        Level081.Puzzle.Cell[][] cells = level.puzzle.cells;

        // Taps per cell [column][row from the bottom] that bring all nine cells to state 2.
        int[][] taps = {{0, 0, 1}, {2, 1, 0}, {1, 2, 0}};
        for (int column = 0; column < 3; column++) {
            for (int row = 0; row < 3; row++) {
                for (int i = 0; i < taps[column][row]; i++) {
                    // The check before each tap shows that no earlier tap completed the puzzle;
                    // the 1 + 3 + 3 = 7 taps in the table finish it only on the last one, each at
                    // local (80, 100).
                    assertFalse(level.isCompleted());
                    tap(cells[column][row], 80, 100);
                }
            }
        }
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(81));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level082OpensWithTheGlowwormCount3231() {
        Level082 level = (Level082) startLevel(82);
        step(1);

        drag(level.stump, 150, 0);
        assertTrue(level.stump.getX() > 100);

        tap(level.lockView);
        // A wrong code, the right digits with the last two swapped, leaves the level shut;
        // lockView is tapped again before each entry.
        enterCode(level.lock, "3213");
        assertFalse(level.isCompleted());

        tap(level.lockView);
        enterCode(level.lock, "3231");
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(82));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level083OpensWhenTheBallRollsOverTheCageButtonThenTheFinish() throws Exception {
        Level083 level = (Level083) startLevel(83);
        // accelerometer() runs before the first step, so every frame already sees the fixed 1/30 s
        // and the mocked readings.
        Input input = accelerometer();
        step(1.6f);

        // Into the hole on the left: the ball drops in at the start again, the cage stays shut.
        roll(input, -90, 0);
        step(2.6f);
        // assertEquals(int, float) widens to an exact float comparison: the ball must be back at
        // exactly x 290 and the cage bounds still at 135.
        assertEquals(290, level.game.ball.getX());
        assertEquals(135, level.game.bounds.getX());

        // Around the holes onto the cage button (the cage lifts), then onto the finish button.
        int[][] toCage = {{35, 0}, {0, -41}, {66, 0}, {0, -44}, {43, 0}};
        int[][] toFinish = {{0, 16}, {-44, 0}, {0, 23}, {-56, 0}, {0, -34}, {-97, 0}, {0, -35}, {-167, 0}, {0, 24}};
        for (int[] move : toCage) {
            roll(input, move[0], move[1]);
        }
        step(0.1f);
        // Bounds at x 0 instead of 135 is what the test takes as the cage lifted.
        assertEquals(0, level.game.bounds.getX());
        for (int[] move : toFinish) {
            roll(input, move[0], move[1]);
        }
        step(1.2f);
        assertTrue(ProgressManager.instance().isLevelOpened(83));
        assertTrue(level.doorGroup.getLever().isVisible());
    }

    @Test
    void level084OpensWithCode2331() {
        Level084 level = (Level084) startLevel(84);
        step(1);

        tap(level.codeLockView);
        enterCode(level.codeLock, "2313");
        assertFalse(level.isCompleted());

        tap(level.codeLockView);
        enterCode(level.codeLock, "2331");
        step(2);
        assertTrue(ProgressManager.instance().isLevelOpened(84));
        assertTrue(level.doorGroup.getLever().isVisible());
    }

    @Test
    void level085OpensWithTheKeyUnderTheDrainedHoleAndTheBoardsOnThePipe() throws Exception {
        Level085 level = (Level085) startLevel(85);
        Input input = accelerometer();

        tap(level.shovel);
        tap(level.valve);
        // Using the valve before the shovel is refused, so the valve stays in the inventory.
        use(level.valve, level.workArea);
        assertTrue(level.getInventory().contains(level.valve));

        use(level.shovel, level.workArea);
        use(level.valve, level.workArea);
        // Five one-frame x readings alternating 2 and -2 give the shake; the stub is not reset
        // afterwards, so x keeps reading 2.
        for (float value : new float[] {2, -2, 2, -2, 2}) {
            when(input.getAccelerometerX()).thenReturn(value);
            step(1 / 30f);
        }
        step(2);
        tap(level.wrench);
        use(level.wrench, level.workArea);
        step(3);

        tap(level.key);
        tap(level.board2);
        tap(level.board0);
        use(level.board0, level.pipeArea);
        use(level.board2, level.pipeArea);
        use(level.key, level.lock);
        step(2);
        assertTrue(ProgressManager.instance().isLevelOpened(85));
        assertTrue(level.doorGroup.getLever().isVisible());
    }

    @Test
    void level086OpensWhenTheHammersStrikeTheStoneInTheHintsOrder() {
        Level086 level = (Level086) startLevel(86);

        drag(level.rope, 0, -90);
        step(1);
        // The hint is expected at y 405, within 5, after the rope is pulled.
        assertEquals(405, level.hint.getY(), 5);
        for (int i = 0; i < 3; i++) {
            tap(level.tools);
        }

        strike(level, "0100");
        // After this wrong order, exactly one crack is in usedCracks.
        assertEquals(1, level.stone.usedCracks.size());
        assertFalse(level.isCompleted());

        // The right order is read from level.code, so the test follows whatever code the level
        // holds; its characters must be 0 to 2.
        strike(level, level.code);
        step(2);
        assertTrue(ProgressManager.instance().isLevelOpened(86));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level087OpensWhenTheFireHasClearedTheSymbolsAndTheGroundCoversTheStones() {
        Level087 level = (Level087) startLevel(87);

        tap(level.brushwood);
        use(level.brushwood, level.stones);
        tap(level.flint);
        tap(level.shovel);
        use(level.shovel, level.groundCover);
        tap(level.bottleScene);
        select(level.flint);
        for (int i = 0; i < 5; i++) {
            tap(level.stones);
        }
        assertTrue(level.flame.isVisible());
        tap(level.stick);
        use(level.stick, level.stones);

        use(level.bottle, level.stones);
        // The bottle on the stones this early is refused and stays in the inventory.
        assertTrue(level.getInventory().contains(level.bottle));

        use(level.ground, level.symbol0);
        use(level.torch, level.symbol1);
        use(level.bottle, level.symbol2);
        use(level.bottle, level.stones);
        step(1.2f);
        use(level.ground, level.stones);
        step(2);
        assertTrue(ProgressManager.instance().isLevelOpened(87));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level088OpensWithCode723() {
        Level088 level = (Level088) startLevel(88);

        tap(level.codeLockView);
        enterCode(level.codeLock, "732");
        assertFalse(level.isCompleted());

        tap(level.codeLockView);
        enterCode(level.codeLock, "723");
        step(2);
        assertTrue(ProgressManager.instance().isLevelOpened(88));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level089OpensWhenTheItemsGoIntoTheBasketRedYellowGreenAndTheBasketIsRight() {
        Level089 level = (Level089) startLevel(89);
        drag(level.basket, -30, 0);

        // Red into the basket, then green out of turn: the red comes back.
        hold(level, 0, 6);
        step(1.2f);
        assertTrue(level.items.get(0).isTouchable());

        // One held gesture over all nine items, every third index: 0, 3, 6, then 1, 4, 7, then 2,
        // 5, 8. The level stays shut until the basket is dragged 40 back to the right.
        hold(level, 0, 3, 6, 1, 4, 7, 2, 5, 8);
        assertFalse(level.isCompleted());
        drag(level.basket, 40, 0);
        step(2);
        assertTrue(ProgressManager.instance().isLevelOpened(89));
        assertTrue(level.doorGroup.getLever().isVisible());
    }

    /** One finger held 0.3 s on each of the items in turn, then lifted. */
    private void hold(Level089 level, int... items) {
        // Pointer 0 goes down on the first item, is dragged across the rest and lifts at the last.
        // Each point is the item's local origin, its bottom-left corner, mapped to the screen. An
        // empty list leaves point null, and touchUp throws NullPointerException.
        Vector2 point = null;
        for (int i = 0; i < items.length; i++) {
            point = stage().stageToScreenCoordinates(level.items.get(items[i]).localToStageCoordinates(new Vector2()));
            if (i == 0) {
                stage().touchDown((int) point.x, (int) point.y, 0, 0);
            } else {
                stage().touchDragged((int) point.x, (int) point.y, 0);
            }
            step(0.3f);
        }
        stage().touchUp((int) point.x, (int) point.y, 0, 0);
        step(0.1f);
    }

    @Test
    void level090OpensWhenTheStandsHoldOneTwoOneAndThreeMushrooms() {
        Level090 level = (Level090) startLevel(90);

        // One mushroom too many on the first stand; a tap on it sends the top one back.
        int[] counts = {2, 2, 1, 3};
        for (int stand = 0; stand < 4; stand++) {
            for (int i = 0; i < counts[stand]; i++) {
                // Both points are taken again before every drag, so each offset starts from where
                // the basket is at that moment; the target is local (50, 225) on the stand.
                Vector2 from = level.basket.localToStageCoordinates(new Vector2(level.basket.getWidth() / 2, level.basket.getHeight() / 2));
                Vector2 to = level.stands[stand].localToStageCoordinates(new Vector2(50, 225));
                drag(level.basket, to.x - from.x, to.y - from.y);
            }
        }
        assertFalse(level.isCompleted());

        // The level completes only after this tap, which takes stand 0 from 2 mushrooms to 1.
        tap(level.stands[0]);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(90));
        assertTrue(level.doorGroup.getLever().isVisible());
    }

    /** Strikes the stone with hammers 0, 1, 2 as the digits say, selecting each in turn. */
    private void strike(Level086 level, String hammers) {
        DraggableImage[] hammer = {level.hammer0, level.hammer1, level.hammer2};
        for (char digit : hammers.toCharArray()) {
            DraggableImage next = hammer[digit - '0'];
            // Selecting only when not yet selected keeps a repeated digit, such as the 00 in 0100,
            // from calling select on the hammer already chosen. A digit outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            if (!level.getInventory().isSelected(next)) {
                select(next);
            }
            tap(level.stone);
        }
    }

    /** The accelerometer as a mock; the frame time that code reads is the 1/30 s of a step. */
    private Input accelerometer() throws ReflectiveOperationException {
        // getDeclaredField looks only on the concrete class of Gdx.graphics, not its superclasses,
        // and throws NoSuchFieldException otherwise; setAccessible lets the float be set whatever
        // its access.
        java.lang.reflect.Field delta = Gdx.graphics.getClass().getDeclaredField("deltaTime");
        delta.setAccessible(true);
        delta.setFloat(Gdx.graphics, 1 / 30f);
        return mockInput();
    }

    /** Tilts so that the ball (50 units a second per unit of tilt) rolls by dx, dy, at most 10 units a frame. */
    private void roll(Input input, float dx, float dy) {
        // frames = ceil(max(|dx|, |dy|) / 10) keeps each frame's move at 10 or less. Each reading
        // is minus the per-frame move times 0.6, because 0.6 = 30 / 50 turns a per-frame move into
        // a tilt. Example: dx -90 gives 9 frames and x 6, and dx 35 gives 4 frames and x -5.25.
        // With dx and dy both 0, frames is 0 and the readings become NaN, but no frame runs.
        int frames = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / 10);
        when(input.getAccelerometerX()).thenReturn(-dx / frames * 0.6f);
        when(input.getAccelerometerY()).thenReturn(-dy / frames * 0.6f);
        for (int i = 0; i < frames; i++) {
            step(1 / 30f);
        }
        // Resetting to 0 stops the next step from pushing the ball any further.
        when(input.getAccelerometerX()).thenReturn(0f);
        when(input.getAccelerometerY()).thenReturn(0f);
    }
}
