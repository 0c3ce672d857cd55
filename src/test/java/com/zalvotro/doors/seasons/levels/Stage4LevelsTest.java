/*
 * Plays levels 31 to 37 through the shared GameTest helpers and checks that each one opens. Each
 * test starts a level by its number, reaches into the level's fields or its actor tree for the
 * pieces to touch, feeds taps, drags or raw stage touches, then advances game time so animations
 * and delayed checks finish before the assertions. Several tests first try a wrong move and assert
 * the level is still closed, then make the right one. The private helpers take the item to use
 * from the inventory (forge), tap letter tiles by their text (tapLetters) and drag a block in
 * small steps (slide).
 */
package com.zalvotro.doors.seasons.levels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.GameTest;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.game.levels.Level031;
import com.zalvotro.doors.seasons.game.levels.Level032;
import com.zalvotro.doors.seasons.game.levels.Level034;
import com.zalvotro.doors.seasons.game.levels.Level035;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Inventory;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

class Stage4LevelsTest extends GameTest {

    @Test
    void level031OpensWhenAllLightsAreOn() {
        Level031 level = (Level031) startLevel(31);

        // The start button opens the puzzle, and the 1.2 second wait lets it appear before its
        // cells are read.
        tap(level.button);
        step(1.2f);
        Level031.Puzzle.Cell[][] cells = level.puzzle.getGrid().getCells();
        // The cells at row and column (0, 2), (2, 0), (2, 2), (2, 4) and (4, 2) are the centre and
        // the four cells two steps from it.
        int[][] presses = {{0, 2}, {2, 0}, {2, 2}, {2, 4}, {4, 2}};
        for (int[] press : presses) {
            tap(cells[press[0]][press[1]]);
        }
        step(5);
        assertTrue(level.isCompleted());
        assertTrue(level.lock.isVisible());
    }

    @Test
    void level032OpensWhenTheSevenRegionsAreLit() {
        Level032 level = (Level032) startLevel(32);

        // Button 1 is tapped once more than the loop below taps it, so the check that follows
        // fails whichever state button 1 should end in. If it is one of the expected buttons, it
        // goes on, off in the loop, then on again with the final tap; if not, it stays on until
        // the final tap turns it off. The 45, 45 point is local to each button.
        tap(level.buttons.get(1), 45, 45);
        for (int i = 0; i < level.buttons.size; i++) {
            if (level.buttons.get(i).expected) {
                tap(level.buttons.get(i), 45, 45);
            }
        }
        assertFalse(level.isCompleted());

        tap(level.buttons.get(1), 45, 45);
        step(2);
        assertTrue(level.isCompleted());
        assertTrue(level.door.getLever().isVisible());
    }

    @Test
    void level034OpensWhenTheArrowsMatchTheCounts() {
        Level034 level = (Level034) startLevel(34);

        tap(level.button);
        step(0.5f);
        // Entry i is how many times arrow i is tapped, between 0 and 2; the 16 entries match the
        // arrows in the order the puzzle stores them.
        int[] turns = {0, 2, 0, 0, 2, 0, 1, 0, 0, 2, 1, 1, 2, 1, 0, 0};
        for (int i = 0; i < turns.length; i++) {
            for (int turn = 0; turn < turns[i]; turn++) {
                tap(level.puzzle.arrows.get(i));
            }
        }
        step(5);
        assertTrue(level.isCompleted());
        assertTrue(level.frame.getLever().isVisible());
    }

    @Test
    void level035OpensWithTheThreeMedalsFromTheForge() {
        Level035 level = (Level035) startLevel(35);
        // These actors are found by their place among the group's children, so the test breaks if
        // the level adds its children in a different order: index 10 of the room, the last child
        // and indices 2 to 5 of the forge.
        Actor cornerButton = level.roomGroup.getChildren().get(10);
        Actor forgeButton = level.forgeGroup.getChildren().peek();
        Actor flameZone = level.forgeGroup.getChildren().get(2);
        Actor goldIngotZone = level.forgeGroup.getChildren().get(3);
        Actor[] workZones = {flameZone, level.forgeGroup.getChildren().get(4), level.forgeGroup.getChildren().get(5)};

        tap(cornerButton);
        step(0.6f);
        tap(level.pliers);
        for (int i = 0; i < 4; i++) {
            tap(flameZone);
        }
        select(level.pliers);
        // The 80, 25 point is local to the ingot.
        tap(level.bronzeIngot, 80, 25);
        forge(level, workZones);
        tap(forgeButton);
        step(0.6f);
        use(level.pliers, level.silverIngot);
        tap(cornerButton);
        step(0.6f);
        forge(level, workZones);
        use(level.pliers, goldIngotZone);
        forge(level, workZones);
        tap(forgeButton);
        step(0.6f);

        // The gold medal is refused at the bronze place and stays in the inventory, so the three
        // medals must each go to their own zone.
        use(level.goldMedal, level.bronzeZone);
        assertTrue(level.getInventory().contains(level.goldMedal));
        use(level.bronzeMedal, level.bronzeZone);
        use(level.silverMedal, level.silverZone);
        use(level.goldMedal, level.goldZone);
        step(1.5f);
        assertTrue(level.isCompleted());
        assertTrue(level.handle.isVisible());
    }

    /** Heats the ingot last taken in the flame, hammers it on the anvil and quenches the medal. */
    private void forge(BaseLevel level, Actor[] workZones) {
        for (Actor zone : workZones) {
            // The slots are tried from the last to the first, and the loop stops as soon as a tap
            // leaves something selected. The tap point is the middle of the slot across and
            // SLOT_SIZE minus BAR_HEIGHT up; for example, slot 2 is at FIRST_SLOT_X plus 2.5 slot
            // sizes.
            for (int slot = Inventory.SLOTS - 1; slot >= 0 && level.getInventory().getSelected() == null; slot--) {
                tap(level, Inventory.FIRST_SLOT_X + Inventory.SLOT_SIZE * (slot + 0.5f), Inventory.SLOT_SIZE - BaseLevel.BAR_HEIGHT);
            }
            // The zones are used in array order, flame first, and before each zone the inventory
            // is searched again because the previous step replaced the item.
            tap(zone);
        }
    }

    @Test
    void level036OpensWithTheLettersOfOlympics() {
        BaseLevel level = startLevel(36);

        tap(find(level, Button.class).first());
        step(0.5f);
        // A wrong word leaves the level closed, and the one second wait gives the level time
        // before the right letters are entered.
        tapLetters(level, "OX");
        assertFalse(level.isCompleted());
        step(1);
        tapLetters(level, "OLYMPICS");
        step(3);
        assertTrue(level.isCompleted());
        assertTrue(find(level, Frame.class).first().getLever().isVisible());
    }

    /**
     * Each letter taps every label whose text is exactly that character, so a letter shared by two
     * tiles taps both; "OLYMPICS" has no repeated letter. The tap goes to the label's parent, the
     * actor that holds the label.
     */
    private void tapLetters(BaseLevel level, String letters) {
        for (char letter : letters.toCharArray()) {
            for (Label label : find(level, Label.class)) {
                if (label.getText().toString().equals(String.valueOf(letter))) {
                    tap(label.getParent());
                }
            }
        }
    }

    @Test
    void level037OpensWhenTheMainBlockSlidesOut() {
        BaseLevel level = startLevel(37);
        tap(find(level, Button.class).first());
        step(0.5f);
        Array<Sprite> blocks = find(level, Sprite.class);
        // The first Sprite the search returns is not one of the movable blocks, so it is dropped
        // and the indices in moves count from the second one.
        blocks.removeIndex(0);

        // Block (in the order the level adds them) and the cell its lower left end goes to.
        int[][] moves = {{4, 4}, {0, 2}, {3, 0}, {5, 3}, {7, 0}, {8, 3}, {10, 2}, {9, 4}, {11, 3}, {6, 3},
                {8, 1}, {7, 3}, {3, 1}, {0, 1}, {4, 3}, {8, 3}, {5, 2}, {6, 2}, {11, 0}, {7, 6}};
        for (int[] move : moves) {
            Sprite block = blocks.get(move[0]);
            // Any rotation counts as vertical; the block keeps its width along its length, which
            // is why getWidth is halved for both directions below.
            boolean vertical = block.getRotation() != 0;
            Vector2 center = block.localToParentCoordinates(new Vector2(block.getWidth() / 2f, block.getHeight() / 2f));
            // The target is the block's centre in its parent: an edge of 60 across or 65 up, 60
            // per cell, a 2 unit margin and half the length. A horizontal block of width 120 sent
            // to cell 2 ends with its centre at 60 + 120 + 2 + 60 = 242.
            float target = (vertical ? 65 : 60) + move[1] * 60 + 2 + block.getWidth() / 2f;
            slide(block, vertical ? 0 : target - center.x, vertical ? target - center.y : 0);
        }
        step(3);
        assertTrue(level.isCompleted());
        assertTrue(find(level, Frame.class).first().getLever().isVisible());
    }

    /** Drags the block slowly by dx, dy, so it follows without pushing others, and lets go. */
    private void slide(Actor block, float dx, float dy) {
        // The block's centre is turned into screen coordinates because Stage.touchDown and
        // touchDragged take screen pixels and convert them back.
        Vector2 from = block.localToStageCoordinates(new Vector2(block.getWidth() / 2f, block.getHeight() / 2f));
        Vector2 screen = stage().stageToScreenCoordinates(from.cpy());
        stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        // Each drag step moves at most 2 units along the longer axis; a move of 101 becomes 51
        // steps. One thirtieth of a second passes after each step.
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / 2f);
        for (int i = 1; i <= steps; i++) {
            screen = stage().stageToScreenCoordinates(new Vector2(from.x + dx * i / steps, from.y + dy * i / steps));
            stage().touchDragged((int) screen.x, (int) screen.y, 0);
            step(1 / 30f);
        }
        // The pointer is held for a second at the end so the block settles before it is released.
        step(1);
        stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
        step(0.2f);
    }
}
