package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.game.levels.Level091;

class Stage10LevelsTest extends GameTest {

    @Test
    void level091OpensWhenTheCarDragsTheBoardsAway() {
        Level091 level = (Level091) startLevel(91);
        step(1);
        tap(level.barrier0);
        tap(level.barrier1);
        tap(level.barrier2);

        use(level.barrier2, level.touchArea);
        assertTrue(level.getInventory().contains(level.barrier2));

        use(level.barrier0, level.touchArea);
        use(level.barrier1, level.touchArea);
        use(level.barrier2, level.touchArea);
        tap(level.barrier);
        use(level.barrier, level.barrierScene);
        playUntil(() -> !level.car.hasActions());
        tap(level.rope);
        use(level.rope, level.car.touchArea);
        tap(level.barrierScene);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(91));
        assertTrue(level.background.getLever().isVisible());
    }
}
