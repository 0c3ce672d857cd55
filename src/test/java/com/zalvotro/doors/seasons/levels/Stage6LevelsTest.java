package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.game.levels.Level051;
import com.zalvotro.doors.seasons.game.levels.Level057;

class Stage6LevelsTest extends GameTest {

    @Test
    void level051OpensWithTheKeyUnderTheSign() {
        Level051 level = (Level051) startLevel(51);

        tap(level.key);
        assertFalse(level.getInventory().contains(level.key));

        drag(level.keyArea, 0, -200);
        step(1);
        tap(level.key);
        assertTrue(level.getInventory().contains(level.key));

        use(level.key, level.lock);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(51));
        assertTrue(level.background.getLever().isVisible());
    }

    @Test
    void level057OpensWithCode20() {
        Level057 level = (Level057) startLevel(57);

        tap(level.codeLockView);
        enterCode(level.codeLock, "21");
        assertFalse(level.isCompleted());

        tap(level.codeLockView);
        enterCode(level.codeLock, "20");
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(57));
        assertTrue(level.frame.getLever().isVisible());
    }
}
