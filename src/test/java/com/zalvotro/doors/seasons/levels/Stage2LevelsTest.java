/*
 * Walkthroughs of levels 11 to 20: each level is started by number, solved through GameTest's
 * input helpers, and checked with assertPassed or isCompleted. Levels 16 to 18 are driven only
 * through actors read from private fields by name with field. Renaming any of those fields
 * therefore makes a test throw NoSuchFieldException. Most tests first try a near miss, such as a
 * wrong code, a partial order or a misplaced item, and assert the level is still unsolved.
 */
package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.game.levels.Level011;
import com.zalvotro.doors.seasons.game.levels.Level012;
import com.zalvotro.doors.seasons.game.levels.Level013;
import com.zalvotro.doors.seasons.game.levels.Level014;
import com.zalvotro.doors.seasons.game.levels.Level015;
import com.zalvotro.doors.seasons.game.levels.Level019;
import com.zalvotro.doors.seasons.game.levels.Level020;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;

/** Levels 11 to 20 of the other version, started by number as the program starts a level. */
class Stage2LevelsTest extends GameTest {

    @Test
    void level011OpensWhenTheGiftKicksTheMeterIntoTheMark() {
        Level011 level = (Level011) startLevel(11);

        // The first throw lands off the mark and leaves the level unsolved; the second, straight
        // up by 290, solves it.
        drag(level.gift, -230, 170);
        step(1.5f);
        assertFalse(level.isCompleted());

        drag(level.gift, 0, 290);
        step(1);
        assertPassed(level, level.door);
    }

    @Test
    void level012OpensWhenTheAnimalsAreSwappedIntoTheirCells() {
        Level012 level = (Level012) startLevel(12);

        // Four lever taps come first; the step lets the grid settle before the animals are
        // swapped.
        for (int i = 0; i < 4; i++) {
            tap(level.lever);
        }
        step(1);
        // The first two swaps are not enough on their own. Only the third, of cells 2 and 3,
        // completes the grid.
        swap(level, 0, 2);
        swap(level, 1, 2);
        assertFalse(level.isCompleted());

        swap(level, 2, 3);
        assertPassed(level, level.door);
    }

    @Test
    void level013OpensWithCode2347() {
        Level013 level = (Level013) startLevel(13);

        tap(level.lever);
        enterCode(level.codeLock, "2374");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "2347");
        assertPassed(level, level.door);
    }

    @Test
    void level014OpensWithCode34798() {
        Level014 level = (Level014) startLevel(14);

        tap(level.switchRegion);
        enterCode(level.codeLock, "34789");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "34798");
        assertPassed(level, level.door);
    }

    @Test
    void level015OpensWhenTheBoardCarriesTheBallToTheRight() {
        Level015 level = (Level015) startLevel(15);
        Level015.Board board = level.board;

        // Up to the ball's height, roll the ball onto the board, up, across, down, roll it on.
        Input input = mockInput();
        // X tilts at 10 while the board is at maxY or its y is between 285 and 300, and is 0
        // otherwise. Y, once the board reaches maxX, is -10 while y is above 300 and 0 after that.
        // Before maxX, Y is 10 while y is below 285 or once the ball has reached leftMax.
        when(input.getAccelerometerX()).thenAnswer(inv ->
                board.getY() == board.maxY || board.getY() >= 285 && board.getY() <= 300 ? 10f : 0f);
        when(input.getAccelerometerY()).thenAnswer(inv -> board.getX() == board.maxX
                ? (board.getY() > 300 ? -10f : 0f)
                : board.getY() < 285 || level.ball.getX() >= level.ball.leftMax ? 10f : 0f);
        step(8);
        assertPassed(level, level.door);
    }

    @Test
    void level016OpensWithCode0246WhileTheLampsAreOff() throws Exception {
        BaseLevel level = startLevel(16);
        Actor rope = field(level, "lampRope");
        Button switchArea = field(level, "switchArea");
        CodeLock codeLock = field(level, "codeLock");

        // After the first rope pull, the switch tap leaves the code lock hidden. The lock appears
        // only after the hint has been tapped, the step has run and the rope has been pulled
        // again.
        drag(rope, 0, -60);
        tap(switchArea);
        assertFalse(codeLock.isVisible());
        tap(field(level, "keyboardHint"));

        step(0.5f);
        drag(rope, 0, -60);
        tap(switchArea);
        // 0264 swaps the last two digits of the right code.
        enterCode(codeLock, "0264");
        assertFalse(level.isCompleted());

        enterCode(codeLock, "0246");
        assertPassed(level, field(level, "door"));
    }

    @Test
    void level017OpensWhenTheSnowOrderIsTapped() throws Exception {
        BaseLevel level = startLevel(17);

        // A wrong partial order; the full order is then tapped from its start.
        tapRegions(level, 2, 3, 1);
        assertFalse(level.isCompleted());

        tapRegions(level, 2, 3, 0, 1, 3, 2);
        assertPassed(level, field(level, "door"));
    }

    @Test
    void level018OpensWithTheKeyUnderTheCap() throws Exception {
        BaseLevel level = startLevel(18);
        Frame door = field(level, "door");
        DraggableImage key = field(level, "keyImage");

        Input input = mockInput();
        // Each round stubs the six readings again, so the shake sequence restarts and ends at 0
        // before each step. Three rounds are played before the cap is dragged.
        for (int i = 0; i < 3; i++) {
            when(input.getAccelerometerX()).thenReturn(-3f, 3f, -3f, 3f, -3f, 0f);
            step(1.5f);
        }
        drag(field(level, "capImage"), 100, 0);
        tap(key);
        // Tapping the door at 10, 10 while holding the key, before the key has been used on the
        // lock, leaves the level unsolved.
        tap(door, 10, 10);
        assertFalse(level.isCompleted());

        // The key is selected again before the lock is used.
        select(key);
        drag(field(level, "lockImage"), 0, 250); // pressed on the lock, let go away from it
        tap(field(level, "lockImage"));
        tap(door, 10, 10);
        assertPassed(level, door);
    }

    @Test
    void level019OpensWhenTheThreeRocketsAreLit() {
        Level019 level = (Level019) startLevel(19);

        Input input = mockInput();
        when(input.getAccelerometerX()).thenReturn(3f, -3f, 3f, -3f, 3f, 0f);
        step(1);
        tap(level.sock);
        drag(level.picture, 0, -210);
        tap(level.rocketEnd);
        drag(level.gifts, -120, 0);
        tap(level.rocketMid);
        tap(level.matches);

        // Matches used on an empty slot do not light it; the three rockets have to be in their
        // slots first.
        use(level.matches, level.leftSlot);
        assertFalse(level.leftSparks.isVisible());
        use(level.rocketStart, level.leftSlot);
        use(level.rocketEnd, level.middleSlot);
        use(level.rocketMid, level.rightSlot);
        // With the matches selected, each slot is tapped in turn to light its rocket.
        select(level.matches);
        tap(level.leftSlot);
        tap(level.middleSlot);
        tap(level.rightSlot);
        step(3);
        assertTrue(level.isCompleted());
        assertTrue(level.lever.isVisible());
    }

    @Test
    void level020OpensWithCode84106() {
        Level020 level = (Level020) startLevel(20);

        tap(level.door);
        // 84160 swaps the last two digits of the right code.
        enterCode(level.codeLock, "84160");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "84106");
        assertPassed(level, level.doorFrame);
    }

    /** Drags the animal of one cell onto the animal of another and waits for the swap. */
    private void swap(Level012 level, int from, int to) {
        // Cells are 120 pixels apart, so the drag distance is (to - from) * 120. For example, cell
        // 0 to cell 2 drags 240 to the right, and cell 2 to cell 3 drags 120.
        drag(level.grid.getCells().get(from), (to - from) * 120, 0);
        step(1);
    }

    /** Taps the snow regions of Level017 (region i at x = i * 120) in the given order. */
    private void tapRegions(BaseLevel level, int... regions) {
        for (int region : regions) {
            // The region index counts Buttons in find order inside the level.
            tap(find(level, Button.class).get(region));
            step(0.2f);
        }
    }

    /** An actor a level keeps in a private field. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object level, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the level's runtime class, not at its superclasses. The
        // unchecked cast fails at the caller with a ClassCastException if T does not match.
        Field field = level.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(level);
    }
}
