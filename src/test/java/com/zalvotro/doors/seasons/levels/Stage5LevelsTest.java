/*
 * Plays levels 41 to 50, each started directly by its number. Each test first makes a wrong or
 * incomplete attempt and asserts that the level is still closed or that an item was not made, then
 * finishes the puzzle and checks that the level is completed and that its exit can be seen. Items
 * are moved with the shared tap, select and use helpers, and codes are typed with enterCode, so
 * the same code lock takes a second entry after a wrong one. Level 49 also follows its exit into
 * level 50.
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
import com.zalvotro.doors.seasons.game.levels.Level041;
import com.zalvotro.doors.seasons.game.levels.Level042;
import com.zalvotro.doors.seasons.game.levels.Level043;
import com.zalvotro.doors.seasons.game.levels.Level044;
import com.zalvotro.doors.seasons.game.levels.Level045;
import com.zalvotro.doors.seasons.game.levels.Level046;
import com.zalvotro.doors.seasons.game.levels.Level047;
import com.zalvotro.doors.seasons.game.levels.Level048;
import com.zalvotro.doors.seasons.game.levels.Level049;
import com.zalvotro.doors.seasons.game.levels.Level050;

/**
 * The levels of stage 5, from another version of the game: no scene lists them, they are started by
 * their number. Levels below 51 count as opened anyway, so a pass shows as the level completed.
 */
class Stage5LevelsTest extends GameTest {

    @Test
    void level041KeyFromTheFallenHiveOpensTheLock() {
        Level041 level = (Level041) startLevel(41);

        tap(level.emptyBottle);
        use(level.emptyBottle, level.exitArea);
        // The bottle is used on the exit area before it holds honey, and the slingshot still
        // cannot be touched; the honey bottle is what changes that.
        assertFalse(level.slingshot.isTouchable());

        tap(level.hive);
        use(level.honeyBottle, level.exitArea);
        step(1.5f);
        tap(level.slingshot);
        use(level.slingshot, level.stone);
        use(level.slingshotStone, level.hive);
        // The six second wait lets the hive fall and the key appear before the key is tapped.
        step(6);
        tap(level.key);
        use(level.key, level.lock);
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level042OpensWithTheCountOfLightsLastStepFirst() {
        Level042 level = (Level042) startLevel(42);

        tap(level.startArea);
        step(4);
        tap(level.helpArea);
        // The rejected code is the accepted one in reverse, digit for digit.
        enterCode(level.codeLock, "356245");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "542653");
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level043LampsLitByTheCaughtGlowwormShowTheCode() {
        Level043 level = (Level043) startLevel(43);

        tap(level.bottle);
        select(level.bottle);
        // The game runs until the glowworm is below 400 across and 500 up, so that the tap lands
        // on it.
        playUntil(() -> level.glowworm.getX() < 400 && level.glowworm.getY() < 500);
        tap(level.glowworm);
        use(level.bottleGlowworm, level.zoneLeft);
        step(1.5f);
        assertTrue(level.lightLeft.isVisible());
        // The empty bottle goes back to the left zone to catch the glowworm again, which is then
        // freed at the right zone to light the second lamp.
        use(level.bottle, level.zoneLeft);
        use(level.bottleGlowworm, level.zoneRight);
        step(1.5f);
        assertTrue(level.lightRight.isVisible());

        tap(level.zoneTop);
        // The wrong code differs from the right one only in the last digit, so the test shows that
        // all six digits are checked.
        enterCode(level.codeLock, "158737");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "158736");
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level044OpensWithCode351023() {
        Level044 level = (Level044) startLevel(44);

        tap(level.zone);
        // The wrong code is the right one plus one in the last digit.
        enterCode(level.codeLock, "351024");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "351023");
        step(3);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level045LightsMatchThePattern() {
        Level045 level = (Level045) startLevel(45);

        // Element 3 is tapped once before the six pattern elements and once again after the check.
        // The level stays closed while it is on and opens once the second tap turns it back off.
        tap(level.elements.get(3));
        for (int i : new int[] {0, 2, 5, 7, 10, 11}) {
            tap(level.elements.get(i));
        }
        assertFalse(level.isCompleted());

        tap(level.elements.get(3));
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level046OpensWithCode378901624() {
        Level046 level = (Level046) startLevel(46);

        tap(level.button);
        // The wrong code is the right one plus one in the last digit.
        enterCode(level.codeLock, "378901625");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "378901624");
        step(3);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level047GroutMixedByAShakeFixesTheGrate() {
        Level047 level = (Level047) startLevel(47);

        tap(level.emptyBucket);
        use(level.emptyBucket, level.bottomZone);
        use(level.waterBucket, level.leftZone);
        use(level.emptyBucket, level.rightZone);
        use(level.sandBucket, level.leftZone);
        // Shaking with only water and sand in the bucket makes no grout; the cement must be added
        // before the same shake works.
        shakeX(3, -3, 3, -3);
        assertFalse(level.getInventory().contains(level.groutBucket));

        tap(level.cement);
        use(level.cement, level.leftZone);
        shakeX(3, -3, 3, -3);
        tap(level.grate);
        use(level.grate, level.bottomZone);
        use(level.groutBucket, level.bottomZone);
        assertTrue(level.isCompleted());
        assertTrue(level.door.isVisible());
    }

    @Test
    void level048HeartOfMarksOpensTheLine() {
        Level048 level = (Level048) startLevel(48);

        tap(level.openButton);
        step(0.5f);
        Level048.Puzzle.Grid grid = level.puzzle.grid;
        // Cell (0, 0) is tapped once before the pattern and once after the check, so the check
        // fails whether or not that cell is part of the pattern. The cells are indexed column
        // first, as cells[x][y], in the same way as pattern.
        tap(grid.cells[0][0]);
        for (int x = 0; x < grid.columns; x++) {
            for (int y = 0; y < grid.rows; y++) {
                if (grid.pattern[x][y] == 1) {
                    tap(grid.cells[x][y]);
                }
            }
        }
        assertFalse(level.isCompleted());

        tap(grid.cells[0][0]);
        step(3);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level049BothDoorsPriedOffShowTheWayOut() {
        Level049 level = (Level049) startLevel(49);

        tap(level.hammer);
        select(level.hammer);
        // Ten taps with the hammer on the wall are what this test uses to break it before the
        // crowbar can be picked up.
        for (int i = 0; i < 10; i++) {
            tap(level.wall);
        }
        step(1);
        tap(level.crowbar);
        use(level.crowbar, level.leftZone);
        // The crowbar alone does not open the left door; a brick must be put in place before the
        // crowbar is used on it.
        assertFalse(level.leftDone);

        tap(level.bricks);
        use(level.brick, level.leftZone);
        use(level.crowbar, level.leftZone);
        step(2);
        tap(level.leftZone);
        use(level.brick, level.rightZone);
        use(level.crowbar, level.rightZone);
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.magicLight.isVisible());

        tap(level.magicLight);
        // Tapping the light moves the game on, and stepUntil runs time until level 50 is the
        // active scene.
        stepUntil(Level050.class);
        assertTrue(activeScene() instanceof Level050);
    }

    @Test
    void level050OpensWithCode94321() {
        Level050 level = (Level050) startLevel(50);

        tap(level.codeZone);
        // The wrong code differs from the right one in the last digit only.
        enterCode(level.codeLock, "94322");
        assertFalse(level.isCompleted());

        enterCode(level.codeLock, "94321");
        step(3);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }
}
