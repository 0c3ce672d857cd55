package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.game.levels.Level071;
import com.zalvotro.doors.seasons.game.levels.Level072;
import com.zalvotro.doors.seasons.game.levels.Level073;
import com.zalvotro.doors.seasons.game.levels.Level074;
import com.zalvotro.doors.seasons.game.levels.Level075;
import com.zalvotro.doors.seasons.game.levels.Level076;

class Stage8LevelsTest extends GameTest {

    @Test
    void level071OpensWhenBothKettlebellsLiftTheSlider() {
        Level071 level = (Level071) startLevel(71);

        tap(level.kettlebell0);
        tap(level.kettlebell1);
        use(level.kettlebell0, level.slider);
        use(level.kettlebell1, level.slider);
        drag(level.slider, 0, 200);
        step(1);
        assertFalse(level.key.isVisible());

        drag(level.slider, 0, 400);
        step(1);
        tap(level.key);
        use(level.key, level.lock);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(71));
        assertTrue(level.scene.getLever().isVisible());
    }

    @Test
    void level072OpensWhenTheShakenBottlePoursAtTheRightTilt() {
        Level072 level = (Level072) startLevel(72);

        tap(level.bottle);
        use(level.bottle, level.stand.dragArea);
        shakeX(2, -2, 2, -2, 2);
        tap(level.stand.dragArea);
        step(1);
        assertFalse(level.key.isVisible());

        tap(level.stand.dragArea);
        drag(level.stand.dragArea, 32, 0);
        shakeX(2, -2, 2, -2, 2);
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
        use(level.rope, level.rod.handle);
        assertFalse(level.rod.ropeSprite.isVisible());

        use(level.fishRod, level.rod.handle);
        use(level.rope, level.rod.handle);
        use(level.magnet, level.rod.handle);
        tap(level.rod.handle);
        tap(level.rod.handle);
        step(1.5f);
        assertFalse(level.key.isVisible());

        tap(level.rod.handle);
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

        swap(level, 0, 320, 160);
        swap(level, 2, 160, -160);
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
        step(1);
    }

    @Test
    void level075OpensWhenThePathCoversEveryFreeCell() {
        Level075 level = (Level075) startLevel(75);

        tap(level.bomb);
        step(1.1f);
        tapCells(level, "15 55");
        assertFalse(level.isCompleted());

        tapCells(level, "15 25 26 16 17 27 28 38 48 47 37 36 46 45 44 43 42 41 40 30 20 10 11 21 22 23 13 14 24 34 33 32"
                + " 55");
        step(3.5f);
        assertTrue(ProgressManager.instance().isLevelOpened(75));
        assertTrue(level.scene.getLever().isVisible());
    }

    /** Taps the 075 cells given as row and column digits. */
    private void tapCells(Level075 level, String cells) {
        for (String cell : cells.split(" ")) {
            tap(level.game.grid.cells[cell.charAt(0) - '0'][cell.charAt(1) - '0']);
        }
    }

    @Test
    void level076OpensWhenTheLockedBucketGetsExactlySix() {
        Level076 level = (Level076) startLevel(76);

        pour(level.bucket0, level.bucket3);
        assertEquals(12, level.bucket0.amount);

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
        assertTrue(level.scene.getLever().isVisible());
    }

    /** Drags the 076 bucket onto another one and waits for it to come back. */
    private void pour(Level076.Bucket from, Level076.Bucket to) {
        drag(from, to.getX() - from.getX() + (to.getWidth() - from.getWidth()) / 2f,
                to.getY() - from.getY() + (to.getHeight() - from.getHeight()) / 2f);
        step(0.4f);
    }

    /** The phone's x acceleration takes the values one frame each, then rests. */
    private void shakeX(float... values) {
        Input input = mock(Input.class);
        Float[] rest = new Float[values.length];
        for (int i = 1; i < values.length; i++) {
            rest[i - 1] = values[i];
        }
        rest[values.length - 1] = 0f;
        when(input.getAccelerometerX()).thenReturn(values[0], rest);
        Gdx.input = input;
        step(values.length / 30f + 0.1f);
    }
}
