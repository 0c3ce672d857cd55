/*
 * Plays levels 51 to 60 and checks each one with ProgressManager.isLevelOpened for its number,
 * together with a visible lever, a touchable door or nothing more, depending on the level. The
 * tests use the shared tap, use, select, drag and enterCode helpers, and many of them first show
 * that a step taken too early does nothing. The shoot helper drives level 60's hockey shot through
 * raw stage touches and holds the press until the power indicator reaches a chosen value.
 */
package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Vector2;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.game.levels.Level051;
import com.zalvotro.doors.seasons.game.levels.Level052;
import com.zalvotro.doors.seasons.game.levels.Level053;
import com.zalvotro.doors.seasons.game.levels.Level054;
import com.zalvotro.doors.seasons.game.levels.Level055;
import com.zalvotro.doors.seasons.game.levels.Level056;
import com.zalvotro.doors.seasons.game.levels.Level057;
import com.zalvotro.doors.seasons.game.levels.Level058;
import com.zalvotro.doors.seasons.game.levels.Level059;
import com.zalvotro.doors.seasons.game.levels.Level060;

class Stage6LevelsTest extends GameTest {

    @Test
    void level051OpensWithTheKeyUnderTheSign() {
        Level051 level = (Level051) startLevel(51);

        // While the key is still under the sign, a tap does not put it in the inventory; dragging
        // the key area down by 200 frees it.
        tap(level.key);
        assertFalse(level.getInventory().contains(level.key));

        drag(level.keyArea, 0, -200);
        step(1);
        tap(level.key);
        assertTrue(level.getInventory().contains(level.key));

        use(level.key, level.lock);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(51));
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level052BalloonFliesOffWithBothBallastsCut() {
        Level052 level = (Level052) startLevel(52);

        tap(level.lighter);
        tap(level.burner);
        use(level.lighter, level.burnerZone);
        // The lighter is used before the burner is fitted, so it stays selected and the scissors
        // cannot be touched yet.
        assertTrue(level.getInventory().isSelected(level.lighter));
        assertFalse(level.scissors.isTouchable());

        use(level.burner, level.burnerZone);
        use(level.lighter, level.burnerZone);
        tap(level.scissors);
        use(level.scissors, level.ballast1);
        // Cutting only one ballast leaves the level open to further moves; the second is cut by
        // tapping it while the scissors are still selected.
        assertFalse(level.isCompleted());
        tap(level.ballast2);
        step(6);
        assertTrue(ProgressManager.instance().isLevelOpened(52));
        assertTrue(level.door.isTouchable());
    }

    @Test
    void level053CarDrivesOffOnceRepairedAndStarted() {
        Level053 level = (Level053) startLevel(53);

        tap(level.wheelSpanner);
        use(level.wheelSpanner, level.wheelZone);
        tap(level.dishSoap);
        use(level.dishSoap, level.sponge);
        select(level.spongeWithSoap);
        // The soapy sponge is dragged up to 20 times, and the loop ends as soon as the rust is
        // hidden.
        for (int i = 0; i < 20 && level.carBodyRust.isVisible(); i++) {
            drag(level.carBodyRust, 60, 0);
        }
        tap(level.hoodClosed);
        step(1);
        tap(level.engine);
        tap(level.keys);
        use(level.keys, level.ignitionZone);
        // The keys do nothing until the engine has been put back in the car.
        assertFalse(level.isCompleted());

        use(level.engineItem, level.engineZone);
        use(level.keys, level.ignitionZone);
        step(4);
        assertTrue(ProgressManager.instance().isLevelOpened(53));
    }

    @Test
    void level054KeyIsDugUpWhereTheDetectorFindsIt() {
        Level054 level = (Level054) startLevel(54);

        tap(level.metalDetectorItem);
        tap(level.shovel);
        use(level.shovel, level.hotspot);
        // Digging at the hotspot without the detector turns up no key.
        assertFalse(level.key.isVisible());

        select(level.metalDetectorItem);
        // With the detector selected, the door is dragged 200 to the right up to 10 times, until
        // the dig target can be touched.
        for (int i = 0; i < 10 && !level.target.isTouchable(); i++) {
            drag(level.door, 200, 0);
        }
        use(level.shovel, level.target);
        step(1);
        tap(level.key);
        use(level.key, level.lock);
        step(4);
        assertTrue(ProgressManager.instance().isLevelOpened(54));
    }

    @Test
    void level055MowerUncoversTheCode5697() {
        Level055 level = (Level055) startLevel(55);

        drag(level.mower, -200, 0);
        // Without fuel the mower does not move, so its group keeps an x of 0.
        assertEquals(0, level.mowerGroup.getX());
        tap(level.jerrycan);
        use(level.jerrycan, level.mower);
        drag(level.mower, -400, 0);
        // Mowing with fuel makes the code in the grass show, here measured as an alpha above 0.5.
        assertTrue(level.password.getAlpha() > 0.5f);

        tap(level.keypad);
        enterCode(level.keypadLock, "1234");
        assertFalse(level.isCompleted());
        // The keypad is tapped again after the wrong code before the second attempt.
        tap(level.keypad);
        enterCode(level.keypadLock, "5697");
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(55));
    }

    @Test
    void level056NeedsTheCodeAndAllFourWindmills() {
        Level056 level = (Level056) startLevel(56);

        tap(level.codeLockView);
        // The code alone does not open the level; all four windmills must also be fixed.
        enterCode(level.codeLock, "3234");
        assertFalse(level.isCompleted());

        // Each windmill's part is the first Button found in that windmill's actor tree.
        tap(find(level.windmills[0], Button.class).first());
        tap(level.key);
        use(level.key, find(level.windmills[1], Button.class).first());
        tap(level.blueFan);
        use(level.blueFan, find(level.windmills[2], Button.class).first());
        assertFalse(level.isCompleted());
        // The fourth windmill is cast to Windmill4 to reach its holder, which is then dragged down
        // by 400.
        drag(((Level056.Windmill4) level.windmills[3]).holder, 0, -400);
        step(2);
        assertTrue(ProgressManager.instance().isLevelOpened(56));
    }

    @Test
    void level058DogFollowsTheBoneIntoTheOpenManhole() {
        Level058 level = (Level058) startLevel(58);

        tap(level.trash);
        use(level.bone, level.leftBowl);
        step(2);
        // With the manhole still closed, the bone does not finish the level; once the crowbar has
        // opened it, the bone in the left bowl does.
        use(level.bone, level.rightBowl);
        step(3);
        assertFalse(level.isCompleted());

        tap(level.crowbar);
        use(level.crowbar, level.closedManhole);
        step(1);
        use(level.bone, level.leftBowl);
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(58));
    }

    @Test
    void level059PlatesSetTo32And29And16() {
        Level059 level = (Level059) startLevel(59);

        // Each pair holds the number of taps on a plate's tens arrow and ones arrow: 3 and 2, 2
        // and 9, 1 and 6.
        int[][] ups = {{3, 2}, {2, 9}, {1, 6}};
        for (int i = 0; i < 3; i++) {
            // Before the third plate is set the level must still be closed, so the first two
            // plates alone are not enough.
            if (i == 2) {
                assertFalse(level.isCompleted());
            }
            for (int k = 0; k < ups[i][0]; k++) {
                tap(level.plates[i].tensUpArrow);
            }
            for (int k = 0; k < ups[i][1]; k++) {
                tap(level.plates[i].onesUpArrow);
            }
        }
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(59));
    }

    @Test
    void level060ThreeBallsInTheHole() {
        Level060 level = (Level060) startLevel(60);

        tap(level.bug, 50, 180);
        tap(level.balls);
        // A shot at power 0.1 is too weak to score, which the count of 0 confirms.
        shoot(level, 0.1f);
        assertEquals(0, level.scoreIndicator.count);
        for (int i = 0; i < 3; i++) {
            shoot(level, -1);
        }
        step(2);
        assertTrue(ProgressManager.instance().isLevelOpened(60));
    }

    /** Puts a ball down, charges the stick to the power (-1: the power that reaches the hole) and shoots. */
    private void shoot(Level060 level, float power) {
        use(level.balls, level.game.launchArea);
        float ballCenter = level.game.ball.getX() + level.game.ball.getWidth() * 0.48f;
        float target = power >= 0 ? power : (level.game.holeArea.getX() + level.game.holeArea.getWidth() / 2f - ballCenter) / 400f;
        select(level.hockeyStick);
        // The stick is pressed at 150, 75 inside the launch area, and that point is turned into
        // screen pixels for the stage.
        Vector2 screen = stage().stageToScreenCoordinates(level.game.launchArea.localToStageCoordinates(new Vector2(150, 75)));
        stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        // The press is held one sixtieth of a second at a time, at most 100 times (about 1.7
        // seconds), and ends as soon as the power reaches the target.
        for (int i = 0; i < 100 && level.powerIndicator.power < target; i++) {
            step(1 / 60f);
        }
        stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
        // The 1.6 seconds let the ball roll before the next shot or the checks.
        step(1.6f);
    }

    @Test
    void level057OpensWithCode20() {
        Level057 level = (Level057) startLevel(57);

        tap(level.codeLockView);
        // The wrong code differs from the right one in the last digit only, and the lock view is
        // tapped again before the second entry.
        enterCode(level.codeLock, "21");
        assertFalse(level.isCompleted());

        tap(level.codeLockView);
        enterCode(level.codeLock, "20");
        step(3);
        assertTrue(ProgressManager.instance().isLevelOpened(57));
        assertTrue(level.frame.getLever().isVisible());
    }
}
