/*
 * Draws one view at a time on this scene: either a grid of stage tiles 6 to 11, or the ten level
 * tiles of an opened stage. showStages and showLevels both clear the children and set
 * levelsShowed. back() reads that flag to return from levels to stages, or from stages to the main
 * menu. Clicking a stage acts on its state: an opened stage shows its levels, a locked one offers
 * to be bought with coins, and a link one opens the store page. Clicking a level that is not
 * locked starts its level class. A purchase goes through MoneyManager and ProgressManager, then
 * the stages are redrawn.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.gui.GUIType;
import com.zalvotro.doors.seasons.engine.gui.GameInterface;
import com.zalvotro.doors.seasons.engine.gui.Stage;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.LevelManager;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;

/**
 * The stages (seasons) of the game, each by its state, and the levels of an opened one.
 */
public class StagesScene extends Scene {

    private static final String ATLAS = "gfx/atlas/stages_scene.atlas";
    private static final String STORE_LINK = "market://details?id=com.example.seasonspart3";

    /**
     * True while level tiles are shown. back() relies on the two show methods keeping it in step
     * with the screen.
     */
    private boolean levelsShowed;

    @Override
    public void create() {
        Game.instance().getScreen().getInterface().showResGroup();
        showStages();
    }

    @Override
    public void back() {
        if (levelsShowed) {
            showStages();
        } else {
            SceneManager.instance().changeScene(MainMenuScene.class);
        }
    }

    private void showStages() {
        clearChildren();
        levelsShowed = false;
        // Called before getStage, so the tiles read the states as just updated.
        StagesManager.instance().updateStagesState();
        for (int id = 6; id <= 11; id++) {
            // Captured by the click listener, so onStage reads this stage's state when the tile is
            // clicked.
            final Stage stage = StagesManager.instance().getStage(id);
            // The region name is built from the state, for example stage_opened for OPENED, and
            // the coin shows only when the stage is locked.
            Tile tile = new Tile(picture("stage_" + stage.getState().name().toLowerCase()), stageText(stage),
                    stage.getState() == State.LOCKED);
            int index = id - 6;
            // Two columns 226 apart and rows 170 apart going down. Index 0 sits at (27, 470),
            // index 1 at (253, 470), and index 5 (stage 11) at (253, 130).
            tile.setPosition(27 + index % 2 * 226, 470 - index / 2 * 170);
            tile.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().playButtonClick();
                    onStage(stage);
                }
            });
            addActor(tile);
        }
    }

    private static String stageText(Stage stage) {
        // Any state not named here falls to default and shows the not-available text.
        switch (stage.getState()) {
            case OPENED:
                return Lang.get("stages_season") + " " + stage.getId();
            case LOCKED:
                // A locked stage shows only its cost, and the Tile puts the coin in front of it.
                return String.valueOf(stage.getCost());
            case LINK:
                return Lang.get("stages_link");
            default:
                return Lang.get("stages_not_available");
        }
    }

    private void onStage(Stage stage) {
        switch (stage.getState()) {
            case OPENED:
                showLevels(stage.getId());
                break;
            case LOCKED:
                offerToOpen(stage);
                break;
            case LINK:
                Gdx.net.openURI(STORE_LINK);
                break;
            // Any other state does nothing on click.
            default:
                break;
        }
    }

    private void offerToOpen(final Stage stage) {
        // The yes button carries result true, which putResult binds to the purchase. The no button
        // carries false, which has no runnable here.
        new CustomDialog.Builder()
                .setTitle("dialog_open_stage_title")
                .addActor(new Tile(null, String.valueOf(stage.getCost()), true))
                .addButton("dialog_button_yes", GUIType.MIDDLE, true)
                .addButton("dialog_button_no", GUIType.MIDDLE, false)
                .putResult(true, new Runnable() { @Override public void run() {
                    GameInterface gameInterface = Game.instance().getScreen().getInterface();
                    // The balance is checked when yes is pressed, not when the dialog opens.
                    // Example: a cost of 150 with 120 coins shows the alert and leaves the 120
                    // untouched.
                    if (MoneyManager.instance().spendCoins(stage.getCost())) {
                        // The stage is opened only after the coins are taken, so a failed spend
                        // never opens it.
                        ProgressManager.instance().setStageOpened(stage.getId());
                        gameInterface.updResItemsCount();
                        // Redrawn so the bought stage's tile shows its opened state.
                        showStages();
                    } else {
                        gameInterface.showAlertDialog("dialog_not_enough_coins_title", "dialog_button_close");
                    }
                }}).build().show(getStage());
    }

    private void showLevels(int stageId) {
        clearChildren();
        levelsShowed = true;
        Label title = CustomDialog.label(null, 2.5f);
        title.setText(Lang.get("stages_season") + " " + stageId);
        title.setPosition(getWidth() / 2f, 560, Align.center);
        addActor(title);
        // Example: stage 7 gives first level 61, so the tiles show levels 61 to 70.
        int firstLevelId = (stageId - 1) * ProgressManager.LEVELS_IN_STAGE + 1;
        for (int i = 0; i < ProgressManager.LEVELS_IN_STAGE; i++) {
            final int levelId = firstLevelId + i;
            // Read once when the tile is drawn, and the click listener uses this value, not a
            // fresh one.
            final State state = ProgressManager.instance().getLevelState(levelId);
            Tile tile = new Tile(picture("level_" + state.name().toLowerCase()), String.valueOf(levelId), false);
            // Five columns 92 apart and two rows 120 apart. i = 0 sits at (16, 390) and i = 9 at
            // (384, 270).
            tile.setPosition(16 + i % 5 * 92, 390 - i / 5 * 120);
            tile.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A locked tile ignores the click and plays no sound. Both AVAILABLE and
                    // OPENED levels start.
                    if (state != State.LOCKED) {
                        AudioManager.instance().playButtonClick();
                        // getLevelClass gives null when no class exists for the id.
                        SceneManager.instance().changeScene(LevelManager.getInstance().getLevelClass(levelId));
                    }
                }
            });
            addActor(tile);
        }
    }

    private static TextureRegion picture(String region) {
        // Every tile picture comes from the stages atlas and is loaded on the spot if needed.
        return ResManager.instance().getTexture(region, ATLAS);
    }

    /** A picture with a text in its middle, after a coin when it is a cost. */
    public static class Tile extends Group {

        /**
         * With a picture, the tile takes the picture's size and the content is centred on it; with
         * null, the tile is sized to its content.
         */
        public Tile(TextureRegion picture, String text, boolean cost) {
            Label label = CustomDialog.label(null, 2f);
            label.setText(text);
            label.pack();
            Image coin = cost ? new Image(ResManager.instance().getTexture("coin", "gfx/atlas/main.atlas")) : null;
            // Leaves a 5-pixel gap between the coin and the text.
            float coinWidth = cost ? coin.getWidth() + 5 : 0;
            float contentWidth = coinWidth + label.getWidth();
            if (picture != null) {
                Image image = new Image(picture);
                addActor(image);
                setSize(image.getWidth(), image.getHeight());
            } else {
                // Example: a 40x30 label and a 32x32 coin give a width of 32 + 5 + 40 = 77 and a
                // height of 32.
                setSize(contentWidth, Math.max(label.getHeight(), cost ? coin.getHeight() : 0));
            }
            // With a picture wider than the content this is the side margin; with no picture it is
            // 0.
            float left = (getWidth() - contentWidth) / 2f;
            if (cost) {
                coin.setPosition(left, (getHeight() - coin.getHeight()) / 2f);
                addActor(coin);
            }
            // The text starts after the coin and the gap, and both are centred vertically on the
            // tile.
            label.setPosition(left + coinWidth, (getHeight() - label.getHeight()) / 2f);
            addActor(label);
            // Lets the tile receive the clicks for the listeners that StagesScene adds.
            setTouchable(Touchable.enabled);
        }
    }
}
