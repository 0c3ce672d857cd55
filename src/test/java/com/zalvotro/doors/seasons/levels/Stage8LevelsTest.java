/*
 * Plays levels 71 to 80 through the GameTest helpers, reaching into each level's public fields for
 * the actors to tap, drag and use. Each test starts a level by number and casts it, then tries a
 * wrong, early or incomplete move and asserts the level stays shut. It then plays the solution,
 * waits with step, and checks that ProgressManager.instance() marks the level opened and that the
 * lever shows. Order matters throughout: several tests show that a move made too early changes
 * nothing. The private helpers turn a short description (cell digits, a bucket pair, board points)
 * into the raw drags and touches.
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
import com.zalvotro.doors.seasons.game.levels.Level071;
import com.zalvotro.doors.seasons.game.levels.Level072;
import com.zalvotro.doors.seasons.game.levels.Level073;
import com.zalvotro.doors.seasons.game.levels.Level074;
import com.zalvotro.doors.seasons.game.levels.Level075;
import com.zalvotro.doors.seasons.game.levels.Level076;
import com.zalvotro.doors.seasons.game.levels.Level077;
import com.zalvotro.doors.seasons.game.levels.Level078;
import com.zalvotro.doors.seasons.game.levels.Level079;
import com.zalvotro.doors.seasons.game.levels.Level080;

class Stage8LevelsTest extends GameTest {

    @Test
    void level071OpensWhenBothKettlebellsLiftTheSlider() {
        // The level from startLevel(int) is cast to its concrete class; the cast throws
        // ClassCastException if level 71 is built as any other class.
        Level071 level = (Level071) startLevel(71);

        tap(level.kettlebell0);
        tap(level.kettlebell1);
        use(level.kettlebell0, level.slider);
        use(level.kettlebell1, level.slider);
        // A drag of 200 up is too little and the key stays hidden; the key is tapped only after
        // the later drag of 400.
        drag(level.slider, 0, 200);
        step(1);
        assertFalse(level.key.isVisible());

        drag(level.slider, 0, 400);
        step(1);
        tap(level.key);
        use(level.key, level.lock);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(71));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level072OpensWhenTheShakenBottlePoursAtTheRightTilt() {
        Level072 level = (Level072) startLevel(72);

        tap(level.bottle);
        use(level.bottle, level.stand.dragArea);
        // Five alternating x readings of 2 and -2 shake the bottle; poured with the stand upright,
        // it leaves the key hidden.
        shakeX(2, -2, 2, -2, 2);
        tap(level.stand.dragArea); // poured upright
        step(1);
        assertFalse(level.key.isVisible());

        tap(level.stand.dragArea); // the stand reset
        drag(level.stand.dragArea, 32, 0); // tilted to -35
        shakeX(2, -2, 2, -2, 2);
        // The same shake at the new tilt, then the pour; the key is tapped only after step(2).
        tap(level.stand.dragArea);
        step(2);
        tap(level.key);
        use(level.key, level.lock);
        step(4);
        assertTrue(ProgressManager.instance().isLevelOpened(72));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level073OpensWhenTheMagnetDropsOverTheKey() {
        Level073 level = (Level073) startLevel(73);

        tap(level.fishRod, 20, level.fishRod.getHeight() / 2f);
        drag(level.stool, 60, 0);
        drag(level.bucket, -60, 0);
        tap(level.rope);
        tap(level.magnet);
        // The rope on the handle before the fishing rod is there is refused and its sprite stays
        // hidden, so the order below is rod, rope, magnet.
        use(level.rope, level.rod.handle);
        assertFalse(level.rod.ropeSprite.isVisible());

        use(level.fishRod, level.rod.handle);
        use(level.rope, level.rod.handle);
        use(level.magnet, level.rod.handle);
        tap(level.rod.handle);
        tap(level.rod.handle); // dropped at once, away from the key
        step(1.5f);
        assertFalse(level.key.isVisible());

        tap(level.rod.handle);
        // Waits on a condition rather than a fixed time: the rod must face scaleX -1 with x
        // strictly between 90 and 115 before the drop tap.
        playUntil(() -> level.rod.getScaleX() == -1 && level.rod.getX() > 90 && level.rod.getX() < 115);
        tap(level.rod.handle);
        step(1.5f);
        use(level.key, level.lock);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(73));
        assertTrue(level.frame.getLever().isVisible());
    }

    @Test
    void level074OpensWhenTheTilesFormAMagicSquare() {
        Level074 level = (Level074) startLevel(74);

        drag(level.grid.cells.get(0), 320, 160);
        step(0.3f);
        drag(level.grid.cells.get(0), 160, 0); // while the displaced tile still slides there
        step(1);
        // Exact Vector2 equality: the tile now in cell 7 must rest at that cell's center although
        // a second drag overlapped its slide.
        Level074.Item moved = level.grid.cells.get(7).item();
        assertEquals(level.grid.cells.get(7).centerPosition(), new Vector2(moved.getX(), moved.getY()));
        drag(level.grid.cells.get(2), 160, -160);
        drag(level.grid.cells.get(2), 160, 0); // while the dragged tile still slides away
        step(1);
        // A swap from cell 3 is not yet the solution; only the swap from cell 6 by 320 up
        // completes it.
        swap(level, 3, 160, 0);
        assertFalse(level.isCompleted());

        swap(level, 6, 0, 320);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(74));
        assertTrue(level.frame.getLever().isVisible());
    }

    /** Drags the tile of a 074 cell by dx, dy onto another cell; the tiles change places. */
    private void swap(Level074 level, int cell, float dx, float dy) {
        drag(level.grid.cells.get(cell), dx, dy);
        // Waiting step(1) lets the next drag start from settled tiles, unlike the deliberately
        // overlapping drags in the test.
        step(1);
    }

    @Test
    void level075OpensWhenThePathCoversEveryFreeCell() {
        Level075 level = (Level075) startLevel(75);

        tap(level.bomb);
        step(1.1f);
        // Tapping only the start 15 and the end 55 leaves the other cells uncovered, so the level
        // stays unsolved.
        tapCells(level, "15 55");
        assertFalse(level.isCompleted());

        // The full path starts again at 15; up to 32 each tap is one row or one column from the
        // one before, and the list ends on 55 as the short try did.
        tapCells(level, "15 25 26 16 17 27 28 38 48 47 37 36 46 45 44 43 42 41 40 30 20 10 11 21"
                + " 22 23 13 14 24 34 33 32 55");
        step(3.5f);
        assertTrue(ProgressManager.instance().isLevelOpened(75));
        assertTrue(level.door.getLever().isVisible());
    }

    /** Taps the 075 cells given as row and column digits. */
    private void tapCells(Level075 level, String cells) {
        // Each token is row then column as single digits: charAt(i) - '0' turns 15 into
        // cells[1][5]. Only two characters are read, so no index past 9 can be given, and a
        // one-character token or a double space throws StringIndexOutOfBoundsException.
        for (String cell : cells.split(" ")) {
            tap(level.game.grid.cells[cell.charAt(0) - '0'][cell.charAt(1) - '0']);
        }
    }

    @Test
    void level076OpensWhenTheLockedBucketGetsExactlySix() {
        Level076 level = (Level076) startLevel(76);

        pour(level.bucket0, level.bucket3);
        // Dragging bucket0 onto bucket3 this early is expected to leave bucket0 at 12.
        assertEquals(12, level.bucket0.amount);

        // Seven pours among buckets 0 to 2 measure out the amount; only the last line pours into
        // bucket3.
        pour(level.bucket0, level.bucket2);
        pour(level.bucket2, level.bucket1);
        pour(level.bucket1, level.bucket0);
        pour(level.bucket2, level.bucket1);
        pour(level.bucket0, level.bucket2);
        pour(level.bucket2, level.bucket1);
        pour(level.bucket2, level.bucket3);
        step(1.5f);
        tap(level.key);
        use(level.key, level.lock);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(76));
        assertTrue(level.door.getLever().isVisible());
    }

    /** Drags the 076 bucket onto another one and waits for it to come back. */
    private void pour(Level076.Bucket from, Level076.Bucket to) {
        // The offset carries the center of from onto the center of to: the difference in position
        // plus half the difference in size. Example: from at (100, 50), 80 by 100, and to at (300,
        // 50), 120 by 140, give dx = 200 + 20 = 220 and dy = 0 + 20 = 20, taking center (140, 100)
        // to (360, 120). Since getX and getY are compared directly, this holds only for buckets in
        // one coordinate space.
        drag(from, to.getX() - from.getX() + (to.getWidth() - from.getWidth()) / 2f,
                to.getY() - from.getY() + (to.getHeight() - from.getHeight()) / 2f);
        step(0.4f);
    }

    @Test
    void level077OpensWhenThePowerReachesTheWholeFirstColumn() {
        Level077 level = (Level077) startLevel(77);

        tap(level.smoke);
        step(1.1f);
        // Uses the same row-column digits as tapCells; a cell listed n times is tapped n times, so
        // 33 is tapped three times. Cell 00 is tapped once here, and only its second tap below
        // completes the level.
        String turns = "25 14 14 33 33 33 32 31 31 31 21 22 22 22 02 02 01 11 11 11 30 30 20 20 10 10 00";
        for (String cell : turns.split(" ")) {
            tap(level.game.grid.cells[cell.charAt(0) - '0'][cell.charAt(1) - '0']);
        }
        assertFalse(level.isCompleted());

        tap(level.game.grid.cells[0][0]);
        step(5);
        assertTrue(ProgressManager.instance().isLevelOpened(77));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level078OpensWhenTheSawFishCutsAllThreeBoards() {
        Level078 level = (Level078) startLevel(78);

        tap(level.lifebuoyDraggable);
        use(level.lifebuoyDraggable, level.nail);
        // Putting the lifebuoy on the nail before the bucket is tapped is refused, and
        // lifebuoyScene stays hidden.
        assertFalse(level.lifebuoyScene.isVisible());

        tap(level.bucket);
        use(level.fishDraggable, level.nail);
        use(level.lifebuoyDraggable, level.nail);
        // Waits for fishZero to face scaleX 1 with x strictly between -45 and 15, then taps it at
        // local (50, 100).
        playUntil(() -> level.fishZero.getScaleX() == 1 && level.fishZero.getX() > -45 && level.fishZero.getX() < 15);
        tap(level.fishZero, 50, 100);
        step(1.2f);
        select(level.fishOneDraggable);
        saw(level, 242, 390, 242, 329, 242, 267);
        step(2);
        assertTrue(ProgressManager.instance().isLevelOpened(78));
        assertTrue(level.door.getLever().isVisible());
    }

    /** Holds the pointer down and rubs it 110 times over each 078 board, given as the level point the saw reaches. */
    private void saw(Level078 level, float... boards) {
        // p starts as a fresh vector so touchUp always has a point. stageToScreenCoordinates
        // writes into the vector it is given and returns that same vector.
        Vector2 p = new Vector2();
        for (int b = 0; b < boards.length; b += 2) {
            for (int i = 0; i < 110; i++) {
                // For each board, i even and i odd give points 40 apart in x. For (242, 390) they
                // are (122, 170) and (162, 170) in level coordinates; i % 2 * 40 reads as (i % 2)
                // * 40.
                p = stage().stageToScreenCoordinates(
                        level.localToStageCoordinates(new Vector2(boards[b] - 120 + i % 2 * 40, boards[b + 1] - 220)));
                // Pointer 0 goes down only at the first point of the first board and comes up only
                // after the last, so the saw never lifts between boards. An odd count of values
                // throws ArrayIndexOutOfBoundsException on boards[b + 1].
                if (b == 0 && i == 0) {
                    stage().touchDown((int) p.x, (int) p.y, 0, 0);
                }
                stage().touchDragged((int) p.x, (int) p.y, 0);
            }
        }
        stage().touchUp((int) p.x, (int) p.y, 0, 0);
    }

    @Test
    void level079OpensWithTheKeyFromTheBoxOfMatchingDigits() {
        Level079 level = (Level079) startLevel(79);

        tap(level.boxClosed);
        step(1.1f);
        Level079.Game.Cell last = level.game.gridView.cells[3][3];
        for (Level079.Game.Cell[] column : level.game.gridView.cells) {
            for (Level079.Game.Cell cell : column) {
                // Every cell gets target taps except last, which gets one fewer, so the key stays
                // hidden until the single tap on last below. cells[3][3] needs at least four
                // columns of four.
                for (int i = cell == last ? 1 : 0; i < cell.target; i++) {
                    tap(cell);
                }
            }
        }
        assertFalse(level.key.isVisible());

        tap(last);
        step(3.5f);
        tap(level.key);
        use(level.key, level.lock);
        step(2.5f);
        assertTrue(ProgressManager.instance().isLevelOpened(79));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level080OpensWhenTheRingShowsItsPattern() {
        Level080 level = (Level080) startLevel(80);

        // Cell 1 is tapped here and once more below, and only that second tap completes the level.
        for (int cell : new int[] {0, 1, 2, 4, 5, 7}) {
            tap(level.gameBoard.cells[cell]);
            step(0.3f);
        }
        assertFalse(level.isCompleted());

        tap(level.gameBoard.cells[1]);
        step(3.5f);
        assertTrue(ProgressManager.instance().isLevelOpened(80));
        assertTrue(level.door.getLever().isVisible());
    }
}
