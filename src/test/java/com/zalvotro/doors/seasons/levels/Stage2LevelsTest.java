package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.game.levels.Level011;
import com.zalvotro.doors.seasons.game.levels.Level012;
import com.zalvotro.doors.seasons.game.levels.Level013;
import com.zalvotro.doors.seasons.game.levels.Level014;
import com.zalvotro.doors.seasons.game.levels.Level015;
import com.zalvotro.doors.seasons.objects.actors.Frame;

/** Levels 11 to 20 of the other version, started by number as the program starts a level. */
class Stage2LevelsTest extends GameTest {

    @Test
    void level011OpensWhenTheGiftKicksTheMeterIntoTheMark() {
        Level011 level = (Level011) startLevel(11);

        drag(level.gift, -230, 170);
        step(1.5f);
        assertFalse(level.isCompleted());

        drag(level.gift, 0, 290);
        step(1);
        assertPassed(level, level.rope);
    }

    @Test
    void level012OpensWhenTheAnimalsAreSwappedIntoTheirCells() {
        Level012 level = (Level012) startLevel(12);

        for (int i = 0; i < 4; i++) {
            tap(level.lever);
        }
        step(1);
        swap(level, 0, 2);
        swap(level, 1, 2);
        assertFalse(level.isCompleted());

        swap(level, 2, 3);
        assertPassed(level, level.backdrop);
    }

    @Test
    void level013OpensWithCode2347() {
        Level013 level = (Level013) startLevel(13);

        tap(level.lever);
        enterCode(level.codeLock, "2374");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "2347");
        assertPassed(level, level.backdrop);
    }

    @Test
    void level014OpensWithCode34798() {
        Level014 level = (Level014) startLevel(14);

        tap(level.switchRegion);
        enterCode(level.codeLock, "34789");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "34798");
        assertPassed(level, level.backdrop);
    }

    @Test
    void level015OpensWhenTheBoardCarriesTheBallToTheRight() {
        Level015 level = (Level015) startLevel(15);
        Level015.Board board = level.board;

        // Up to the ball's height, roll the ball onto the board, up, across, down, roll it on.
        Input input = mockInput();
        when(input.getAccelerometerX()).thenAnswer(inv ->
                board.getY() == board.maxY || board.getY() >= 285 && board.getY() <= 300 ? 10f : 0f);
        when(input.getAccelerometerY()).thenAnswer(inv -> board.getX() == board.maxX
                ? (board.getY() > 300 ? -10f : 0f)
                : board.getY() < 285 || level.ball.getX() >= level.ball.leftMax ? 10f : 0f);
        step(8);
        assertPassed(level, level.backdrop);
    }

    /** Drags the animal of one cell onto the animal of another and waits for the swap. */
    private void swap(Level012 level, int from, int to) {
        drag(level.grid.getCells().get(from), (to - from) * 120, 0);
        step(1);
    }

    /** The level is passed and the way out behind its opened doors is there. */
    private void assertPassed(BaseLevel level, Frame frame) {
        step(1.5f);
        assertTrue(level.isCompleted());
        assertTrue(frame.getLever().isVisible());
    }
}
