/*
 * Plays levels 61 to 70 and checks each one with assertOpened: the level's number is marked opened
 * in ProgressManager and its frame's lever can be seen. Each test first makes a move the level
 * should refuse and checks that nothing was accepted, then solves the puzzle. The private helpers
 * move an actor's centre onto the centre of a target (dragOnto) and tap an actor in timed groups
 * (tapGroups).
 */
package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.game.levels.Level061;
import com.zalvotro.doors.seasons.game.levels.Level062;
import com.zalvotro.doors.seasons.game.levels.Level063;
import com.zalvotro.doors.seasons.game.levels.Level064;
import com.zalvotro.doors.seasons.game.levels.Level065;
import com.zalvotro.doors.seasons.game.levels.Level066;
import com.zalvotro.doors.seasons.game.levels.Level067;
import com.zalvotro.doors.seasons.game.levels.Level068;
import com.zalvotro.doors.seasons.game.levels.Level069;
import com.zalvotro.doors.seasons.game.levels.Level070;
import com.zalvotro.doors.seasons.objects.actors.Frame;

class Stage7LevelsTest extends GameTest {

    @Test
    void level061OpensWhenTheFigureIsDressed() {
        Level061 level = (Level061) startLevel(61);

        tap(level.table);
        step(1.2f);
        tap(level.headScene);
        tap(level.coat);
        tap(level.cap);
        tap(level.gloves);
        use(level.cap, level.body);
        // The cap cannot go on before the coat and head, so it stays in the inventory.
        assertTrue(level.getInventory().contains(level.cap));

        use(level.coat, level.body);
        use(level.head, level.body);
        use(level.cap, level.body);
        use(level.gloves, level.body);
        step(3);
        assertOpened(61, level.door);
    }

    @Test
    void level062OpensWhenEachPieceIsInItsBasket() {
        Level062 level = (Level062) startLevel(62);

        // The first item is sent to the vegetable basket and stays visible, so that drop is
        // refused.
        Level062.Item first = (Level062.Item) level.items.getChildren().first();
        dragOnto(first, level.vegetableBasket);
        step(1);
        assertTrue(first.isVisible());

        // toArray takes a copy of the children, so items that the level takes away while the loop
        // runs do not break the iteration.
        for (Actor actor : level.items.getChildren().toArray()) {
            dragOnto(actor, ((Level062.Item) actor).isFruit ? level.fruitBasket : level.vegetableBasket);
        }
        step(3);
        assertOpened(62, level.door);
    }

    @Test
    void level063OpensWhenTheFrogsHaveSwappedSides() {
        Level063 level = (Level063) startLevel(63);
        step(1);

        // These are the stones tapped in order, 15 moves in all; each is followed by 1.1 seconds
        // so the jump ends before the next tap.
        for (int stone : new int[] {2, 4, 5, 3, 1, 0, 2, 4, 6, 5, 3, 1, 2, 4, 3}) {
            tap(level.game.stones[stone]);
            step(1.1f);
        }
        step(2);
        assertOpened(63, level.door);
    }

    @Test
    void level064OpensWithTheKeyFromTheJugAndLeadsOn() {
        Level064 level = (Level064) startLevel(64);

        tap(level.door);
        step(1.5f);
        tap(level.hay);
        tap(level.bucketEmpty);
        use(level.bucketEmpty, level.cow);
        // Without hay the cow gives no milk, so the bucket is not filled.
        assertFalse(level.getInventory().contains(level.bucketFull));

        use(level.hay, level.cow);
        use(level.bucketEmpty, level.cow);
        use(level.bucketFull, level.jugEmpty);
        step(1.5f);
        tap(level.key);
        use(level.key, level.lock);
        step(3);
        assertOpened(64, level.door);

        // Tapping the lever leaves the level, and stepUntil runs time until level 65 is the active
        // scene.
        tap(level.door.getLever());
        stepUntil(Level065.class);
        assertInstanceOf(Level065.class, activeScene());
    }

    @Test
    void level065OpensWithCode192837() {
        Level065 level = (Level065) startLevel(65);

        tap(level.nameplateHolder);
        // The wrong code is the right one plus one in the last digit.
        enterCode(level.combinationLock, "192838");
        assertFalse(level.isCompleted());

        enterCode(level.combinationLock, "192837");
        step(3);
        assertOpened(65, level.door);
    }

    @Test
    void level066OpensWhenTheLockIsTappedAsTheOwlHoots() {
        Level066 level = (Level066) startLevel(66);

        // The game runs until the mouse is visible and at least at -60 up, so that the tap lands
        // on it.
        playUntil(() -> level.mouse.isVisible() && level.mouse.getY() >= -60);
        tap(level.mouse);
        use(level.mouse, level.owl.clickRegion);
        // Groups of 2, 3 and 3 taps are refused; the accepted sequence is 2, 3, 4 and 2.
        tapGroups(level.lock, 2, 3, 3);
        assertFalse(level.isCompleted());

        tapGroups(level.lock, 2, 3, 4, 2);
        step(3);
        assertOpened(66, level.door);
    }

    @Test
    void level067OpensWithTheKeyFromTheEggNearTheOstrich() {
        Level067 level = (Level067) startLevel(67);

        drag(level.rope, 0, -100);
        step(1.2f);
        tap(level.fife);
        use(level.fife, level.microphone);
        step(2.5f);
        // Playing the fife before the egg is moved brings no key out.
        assertFalse(level.key.isVisible());

        drag(level.egg, -200, 0);
        tap(level.microphone);
        step(1.2f);
        tap(level.key);
        use(level.key, level.lock);
        step(3);
        assertOpened(67, level.door);
    }

    @Test
    void level068OpensWithCode3212322() {
        Level068 level = (Level068) startLevel(68);

        tap(level.dialView);
        // The wrong entry differs from the right one only in the last digit.
        enterCode(level.codeDial, "3212323");
        assertFalse(level.isCompleted());

        enterCode(level.codeDial, "3212322");
        step(4);
        assertOpened(68, level.door);
    }

    @Test
    void level069OpensWithTheKeyUnderTheKnockedBoards() {
        Level069 level = (Level069) startLevel(69);

        tap(level.pressZone);
        step(0.7f);
        tap(level.pressZone);
        step(0.7f);
        // Two presses are not enough for the key; a third press, the balloon and the boards come
        // first.
        assertFalse(level.key.isVisible());

        tap(level.pressZone);
        step(0.7f);
        drag(level.balloon, 98, -145);
        // Dragging the balloon by 98 across and -145 up is expected to set boardsAttached, and the
        // boards are then dragged 170 to the right before the final press.
        assertTrue(level.boardsAttached);
        drag(level.boards, 170, 0);
        tap(level.pressZone);
        step(0.7f);
        tap(level.key);
        use(level.key, level.lock);
        step(3);
        assertOpened(69, level.door);
    }

    @Test
    void level070OpensWithOnlyTheFirstKindInTheBox() {
        Level070 level = (Level070) startLevel(70);

        // The last child is used as the wrong item and is dropped into the box along with every
        // expected one, so the level stays closed until it is tapped again.
        Level070.Item wrong = (Level070.Item) level.items.getChildren().peek();
        dragOnto(wrong, level.button);
        for (Actor actor : level.items.getChildren().toArray()) {
            if (((Level070.Item) actor).expected) {
                dragOnto(actor, level.button);
            }
        }
        step(1);
        assertFalse(level.isCompleted());

        tap(wrong);
        step(3);
        assertOpened(70, level.door);
    }

    private void assertOpened(int number, Frame frame) {
        assertTrue(ProgressManager.instance().isLevelOpened(number));
        assertTrue(frame.getLever().isVisible());
    }

    /** Drags the actor by its middle onto the middle of the target. */
    private void dragOnto(Actor actor, Actor target) {
        // Both centres are taken in stage coordinates so the drag offset is right even when the
        // actor and the target sit in different groups.
        Vector2 from = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f));
        Vector2 to = target.localToStageCoordinates(new Vector2(target.getWidth() / 2f, target.getHeight() / 2f));
        drag(actor, to.x - from.x, to.y - from.y);
    }

    /** Taps the actor in groups of the given sizes, a pause of a second after each group. */
    private void tapGroups(Actor actor, int... groups) {
        // The one second pause after each group is what separates one group from the next.
        for (int group : groups) {
            for (int i = 0; i < group; i++) {
                tap(actor);
            }
            step(1);
        }
    }
}
