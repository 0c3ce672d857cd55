/*
 * Checks six template levels the same way: each test starts a level by class and hands its door
 * group and code lock to solve. solve opens the lock from the exit-area button, enters a wrong
 * code and then the right one.
 */
package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.game.levels.Level_;
import com.zalvotro.doors.seasons.game.levels.Level_05_;
import com.zalvotro.doors.seasons.game.levels.Level_06_;
import com.zalvotro.doors.seasons.game.levels.Level_07_;
import com.zalvotro.doors.seasons.game.levels.Level_08_;
import com.zalvotro.doors.seasons.game.levels.Level_09_;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Frame;

class TemplateLevelsTest extends GameTest {

    @Test
    void levelOpensWithTheCodeFromTheExitArea() {
        // startLevel(Class) returns the level already typed, so no cast is needed.
        Level_ level = startLevel(Level_.class);
        solve(level, level.doorGroup, level.codeLock);
    }

    @Test
    void level05OpensWithTheCodeFromTheExitArea() {
        Level_05_ level = startLevel(Level_05_.class);
        solve(level, level.doorGroup, level.codeLock);
    }

    @Test
    void level06OpensWithTheCodeFromTheExitArea() {
        Level_06_ level = startLevel(Level_06_.class);
        solve(level, level.doorGroup, level.codeLock);
    }

    @Test
    void level07OpensWithTheCodeFromTheExitArea() {
        Level_07_ level = startLevel(Level_07_.class);
        solve(level, level.doorGroup, level.codeLock);
    }

    @Test
    void level08OpensWithTheCodeFromTheExitArea() {
        Level_08_ level = startLevel(Level_08_.class);
        solve(level, level.doorGroup, level.codeLock);
    }

    @Test
    void level09OpensWithTheCodeFromTheExitArea() {
        Level_09_ level = startLevel(Level_09_.class);
        solve(level, level.doorGroup, level.codeLock);
    }

    /** A tap on the exit area opens the lock; a wrong code leaves the door shut, 0000 opens it. */
    private void solve(BaseLevel level, Frame door, CodeLock lock) {
        // The first Button that find returns is taken as the exit area and tapped at local (10,
        // 10).
        tap(find(level, Button.class).first(), 10, 10);
        assertTrue(lock.isVisible());
        enterCode(lock, "1234");
        step(2);
        assertFalse(level.isCompleted());
        assertFalse(door.getLever().isVisible());

        // The right code goes into the same lock without another tap on the button.
        enterCode(lock, "0000");
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(door.getLever().isVisible());
    }
}
