/*
 * Walkthroughs of levels 21 to 30. Each test starts the level by number, plays its solution
 * through taps, drags, item use, holds and a mocked accelerometer, and finally checks isCompleted
 * and that the door's lever, or for level 26 its lock, shows. The small helpers moveTop, swap and
 * windClock turn one puzzle move into a drag or hold followed by a step, so each move settles
 * before the next. Most tests include a premature or wrong action whose unsolved result is
 * asserted first.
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
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.game.levels.Level021;
import com.zalvotro.doors.seasons.game.levels.Level022;
import com.zalvotro.doors.seasons.game.levels.Level023;
import com.zalvotro.doors.seasons.game.levels.Level024;
import com.zalvotro.doors.seasons.game.levels.Level025;
import com.zalvotro.doors.seasons.game.levels.Level026;
import com.zalvotro.doors.seasons.game.levels.Level027;
import com.zalvotro.doors.seasons.game.levels.Level028;
import com.zalvotro.doors.seasons.game.levels.Level029;
import com.zalvotro.doors.seasons.game.levels.Level030;

class Stage3LevelsTest extends GameTest {

    @Test
    void level021OpensWithCode1917() {
        Level021 level = (Level021) startLevel(21);

        tap(level.door);
        // 1918 differs from the right code only in its last digit.
        enterCode(level.codeLock, "1918");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "1917");
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.doorFrame.getLever().isVisible());
    }

    @Test
    void level022OpensAfterFiveRoundsOfStars() {
        Level022 level = (Level022) startLevel(22);
        Level022.Game game = level.game;

        tap(level.startButton);
        // The round's show animation has to end before taps count, so frames run until the game
        // stops animating.
        playUntil(() -> !game.animating);
        Level022.Game.Cell wrong = game.cells[0][0];
        for (Level022.Game.Cell[] column : game.cells) {
            for (Level022.Game.Cell cell : column) {
                // Once the candidate is not a target it never changes again; while it is a target,
                // it moves on to the current cell. If cells 0,0 and 0,1 are targets and 0,2 is
                // not, the candidate ends at 0,2. If every cell is a target, it ends at the last
                // cell visited.
                wrong = game.targets.contains(wrong.point, false) ? cell : wrong;
            }
        }
        tap(wrong);
        step(3);
        // One wrong tap ends the game, so a new one is started for the five clean rounds.
        assertFalse(game.isPlaying());

        tap(level.startButton);
        // Each round waits for the show animation and then taps every target cell.
        for (int round = 0; round < 5; round++) {
            playUntil(() -> !game.animating);
            for (Level022.Game.GridPoint point : game.targets) {
                tap(game.cells[point.x][point.y]);
            }
        }
        step(4);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level023OpensWithTheKeyFromTheNutcracker() {
        Level023 level = (Level023) startLevel(23);

        drag(level.toy, 0, -100);
        step(0.5f);
        tap(level.pliersHidden);
        tap(level.spareNut);
        use(level.spareNut, level.jawBg);
        step(0.3f);
        use(level.pliers, level.jawBg);
        step(0.7f);
        tap(level.jawBg);
        assertTrue(level.getInventory().contains(level.key));

        tap(level.lock);
        assertFalse(level.isCompleted());
        use(level.key, level.lock);
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level024OpensWhenOneTowerHoldsAllPieces() {
        Level024 level = (Level024) startLevel(24);
        Array<Level024.Tower> towers = level.puzzle.towers;

        // This first move is refused: tower 1 still holds its 2 pieces.
        moveTop(towers.get(1), towers.get(0));
        assertEquals(2, towers.get(1).stack.size);

        // Each pair is a from and a to tower index; the 21 moves gather every piece onto one
        // tower.
        int[][] moves = {{2, 0}, {1, 2}, {0, 1}, {0, 2}, {1, 2}, {0, 1}, {2, 0}, {2, 1}, {0, 1}, {2, 0}, {1, 2},
                {1, 0}, {2, 0}, {2, 1}, {0, 1}, {0, 2}, {1, 2}, {0, 1}, {2, 0}, {2, 1}, {0, 1}};
        for (int[] move : moves) {
            moveTop(towers.get(move[0]), towers.get(move[1]));
        }
        step(3);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    private void moveTop(Level024.Tower from, Level024.Tower to) {
        // Only the x distance between the towers is dragged.
        drag(from, to.getX() - from.getX(), 0);
        step(0.2f);
    }

    @Test
    void level025OpensWhenThePenguinGetsTheFish() {
        Level025 level = (Level025) startLevel(25);

        // Eight 100-pixel horizontal drags clear the snow.
        for (int i = 0; i < 8; i++) {
            drag(level.snow, 100, 0);
        }
        assertFalse(level.snow.isVisible());
        tap(level.piolet);
        tap(level.rod);
        // The rod used on the penguin before a hole has been made does not trigger the penguin.
        use(level.rod, level.pinguin);
        step(1.5f);
        assertFalse(level.pinguinTriggered);

        use(level.piolet, level.hole);
        step(0.6f);
        use(level.rod, level.rope);
        use(level.rodRope, level.hole);
        step(1.6f);
        use(level.fish, level.pinguin);
        step(7);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level026OpensWhenTheLaserBurnsThroughTheIce() {
        Level026 level = (Level026) startLevel(26);

        tap(level.pickImage);
        select(level.pick);
        // Three pick taps leave the crystal hidden; the fourth tap, with a step, reveals it.
        for (int i = 0; i < 3; i++) {
            tap(level.pickZone);
        }
        assertFalse(level.crystal.isVisible());
        tap(level.pickZone);
        step(1.2f);

        Input input = mockInput();
        // A constant Y tilt of 9 for every read from here on.
        when(input.getAccelerometerY()).thenReturn(9f);
        step(1);
        tap(level.laserItem);
        use(level.laserItem, level.crystal);
        step(1.6f);
        tap(level.laserRay, 30, 30);
        select(level.laserOn);
        // Twenty-four vertical drags of 150 with the laser on burn through the ice.
        for (int i = 0; i < 24; i++) {
            drag(level.laserPaint, 0, 150);
        }
        step(5);
        assertTrue(level.isCompleted());
        // Level 26 signals completion through the door's lock becoming visible, not through its
        // lever.
        assertTrue(level.door.lock.isVisible());
    }

    @Test
    void level027OpensWhenTheLinesSumTo12() {
        Level027 level = (Level027) startLevel(27);
        Array<Level027.Grid.Cell> cells = level.grid.getCells();

        // Three swaps are not enough; the fourth, of cells 4 and 6, makes the lines sum to 12.
        swap(cells.get(0), cells.get(1));
        swap(cells.get(1), cells.get(4));
        swap(cells.get(3), cells.get(4));
        assertFalse(level.isCompleted());
        swap(cells.get(4), cells.get(6));
        step(3);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    private void swap(Level027.Grid.Cell from, Level027.Grid.Cell to) {
        // The drag covers the x and y distance between the two cells, and the step lets the swap
        // animation finish.
        drag(from, to.getX() - from.getX(), to.getY() - from.getY());
        step(0.8f);
    }

    @Test
    void level028OpensWithTheKeyTheRabbitDrops() {
        Level028 level = (Level028) startLevel(28);
        Input input = mockInput();
        when(input.getAccelerometerX()).thenReturn(-4f, 4f, -4f, 4f, 0f);
        step(1.5f);

        tap(level.hairdryerItem);
        tap(level.vacuumItem);
        select(level.hairdryerItem);
        // The snowman is held with the hair dryer selected before the carrot is picked up and
        // used.
        hold(level.snowman, 7);
        tap(level.carrotItem);
        use(level.carrotItem, level.hitArea);
        step(1.5f);
        select(level.vacuumItem);
        // A hold of 1 on the hit area is too short, so launched stays false; a further hold of 8
        // launches.
        hold(level.hitArea, 1);
        assertFalse(level.launched);

        hold(level.hitArea, 8);
        step(1.5f);
        tap(level.keyItem);
        use(level.keyItem, level.lock);
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level029OpensWithCode1811() {
        Level029 level = (Level029) startLevel(29);

        tap(level.rightArea);
        // 1812 differs from the right code only in its last digit.
        enterCode(level.codeLock, "1812");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "1811");
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level030OpensWithTheKeyFromTheTreeOfTheTimeMachine() {
        Level030 level = (Level030) startLevel(30);

        tap(level.shovelSlot);
        tap(level.seedSlot);
        // The clock is wound between steps to move the scene on; after planting and one wind the
        // tree is still hidden.
        windClock(level);
        use(level.shovel, level.digArea);
        step(0.4f);
        use(level.seed, level.hole);
        use(level.shovel, level.hole);
        step(0.4f);
        tap(level.bailer);
        windClock(level);
        assertFalse(level.tree.isVisible());

        // From here, each of the three winds is followed by the next action on the hump, and the
        // key is collected at the end.
        use(level.bailer, level.hump);
        windClock(level);
        tap(level.hump);
        windClock(level);
        tap(level.hump);
        windClock(level);
        tap(level.key);
        use(level.key, level.door);
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    private void windClock(Level030 level) {
        // The clock area is held for 0.7, then a step of 5 lets the time change play out before
        // the next action.
        hold(level.timeMachine.clockArea, 0.7f);
        step(5);
    }
}
