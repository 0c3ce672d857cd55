/*
 * Tests for the stages scene, driven through GameTest's helpers. openStages starts the game, hides
 * any dialogs, switches to StagesScene and steps one frame before returning it. The tests read the
 * scene's Tile actors in find order: pictures gives the atlas region name of each tile's first
 * Image, and texts gives the text of its first Label. Taps go to those tiles and to the buttons of
 * the newest CustomDialog. Coins and stage and level states are read from the MoneyManager and
 * ProgressManager singletons, so each test depends on the state startGame leaves.
 */
package com.zalvotro.doors.seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.startsWith;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;
import com.zalvotro.doors.seasons.game.levels.Level052;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene.Tile;

class StagesSceneTest extends GameTest {

    @Test
    void freshInstallShowsStageSixOpenedTheNextLockedAtTheirCostsAndElevenAsTheLink() {
        StagesScene scene = openStages();

        // The interface's resource group has to be shown on the stages screen, because a later
        // assertion reads the coin balance from its first label.
        assertTrue(game.getScreen().getInterface().isResGroupShowed());
        assertEquals("[stage_opened, stage_locked, stage_locked, stage_locked, stage_locked, stage_link]",
                pictures(scene).toString());
        // With from 1 and to 5 this reads tiles 1 to 4, the upper bound being exclusive. Each
        // locked tile's first label is its cost, and the costs rise by 50 per stage.
        assertEquals("[100, 150, 200, 250]", texts(tiles(scene), 1, 5).toString());
        tap(tiles(scene).get(5));
        verify(net).openURI(startsWith("market://"));
    }

    @Test
    void lockedStageOpensForItsCostAndIsRefusedWithoutEnoughCoins() {
        StagesScene scene = openStages();

        // Tile 2 costs 150 and a fresh install holds 100 coins, so confirming with button 0 brings
        // up the not-enough-coins dialog and the balance stays at 100.
        tap(tiles(scene).get(2));
        tap(button(dialog(), 0));
        assertEquals(Lang.get("dialog_not_enough_coins_title"), texts(dialog()).first());
        assertEquals(100, MoneyManager.instance().getCoins());
        dialog().hide();

        // Tile 1 costs exactly the 100 coins held, so confirming leaves 100 - 100 = 0. Stage 7
        // becomes OPENED, its picture changes, and the interface's first label shows "0".
        tap(tiles(scene).get(1));
        tap(button(dialog(), 0));
        assertEquals(0, MoneyManager.instance().getCoins());
        assertEquals(State.OPENED, ProgressManager.instance().getStageState(7));
        assertEquals("stage_opened", pictures(scene).get(1));
        assertEquals("0", texts(game.getScreen().getInterface()).first());
    }

    @Test
    void openedStageListsItsLevelsAnAvailableOneStartsAndBackGoesToStagesThenMenu() throws Exception {
        // With level 51 opened, the first stage's list shows one opened tile followed by an
        // available tile, and that tile's first label reads 52.
        ProgressManager.instance().setLevelOpened(51);
        StagesScene scene = openStages();
        tap(tiles(scene).first());
        assertEquals("[level_opened, level_available, level_locked, level_locked, level_locked, level_locked,"
                + " level_locked, level_locked, level_locked, level_locked]", pictures(scene).toString());
        assertEquals("52", texts(tiles(scene), 1, 2).first());

        // Tile 2 is locked, so tapping it must leave the same scene active after a step.
        tap(tiles(scene).get(2));
        step(1);
        assertEquals(scene, activeScene());
        tap(tiles(scene).get(1));
        // The level has to load before it becomes active, so the test steps until its class
        // appears rather than for a fixed time.
        stepUntil(Level052.class);
        assertEquals(Level052.class, activeScene().getClass());

        SceneManager.instance().changeScene(StagesScene.class);
        step(1);
        tap(tiles(scene).first());
        // The first ESCAPE goes from the level list back to the six stage tiles. The second ESCAPE
        // leaves for the main menu after one more step.
        stage().keyDown(Input.Keys.ESCAPE);
        assertEquals(6, tiles(scene).size);
        stage().keyDown(Input.Keys.ESCAPE);
        step(1);
        assertInstanceOf(MainMenuScene.class, activeScene());
    }

    /**
     * Starts the game, hides any dialog shown at start, then switches to the stages scene. Later
     * dialog() lookups and taps therefore meet only dialogs the test opens itself.
     */
    private StagesScene openStages() {
        startGame();
        for (CustomDialog dialog : find(stage().getRoot(), CustomDialog.class)) {
            dialog.hide();
        }
        SceneManager.instance().changeScene(StagesScene.class);
        step(1);
        return (StagesScene) activeScene();
    }

    private static Array<Tile> tiles(StagesScene scene) {
        return find(scene, Tile.class);
    }

    /**
     * Assumes each tile's first Image draws a TextureRegionDrawable over a
     * TextureAtlas.AtlasRegion; any other drawable throws a ClassCastException. The result holds
     * one region name per tile, in tile order.
     */
    private static Array<String> pictures(StagesScene scene) {
        Array<String> names = new Array<>();
        for (Tile tile : tiles(scene)) {
            Image picture = find(tile, Image.class).first();
            names.add(((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) picture.getDrawable()).getRegion()).name);
        }
        return names;
    }

    /**
     * Reads tiles from inclusive to exclusive, taking the first Label of each. A tile without a
     * label makes first() throw.
     */
    private static Array<String> texts(Array<Tile> tiles, int from, int to) {
        Array<String> texts = new Array<>();
        for (int i = from; i < to; i++) {
            texts.add(texts(tiles.get(i)).first());
        }
        return texts;
    }

    /**
     * Label texts under root in the order find returns them; an actor without labels gives an
     * empty array.
     */
    private static Array<String> texts(Actor root) {
        Array<String> texts = new Array<>();
        for (Label label : find(root, Label.class)) {
            texts.add(label.getText().toString());
        }
        return texts;
    }

    /**
     * The newest dialog is taken to be the last CustomDialog that find returns, through peek.
     */
    private CustomDialog dialog() {
        return find(stage().getRoot(), CustomDialog.class).peek();
    }

    /**
     * The index counts TextButtons in find order; the tests use 0 to confirm a purchase.
     */
    private static TextButton button(CustomDialog dialog, int index) {
        return find(dialog, TextButton.class).get(index);
    }
}
