/*
 * Top layer of the main screen. create, run once the atlas is loaded, builds the coin counter in
 * the top-right corner and a hidden shop, and must come before the other methods, which use them.
 * Scenes show or hide the counter, and a tap on it opens the shop. Each dialog method builds a new
 * CustomDialog and puts it on the stage; their buttons log an event and open the store page, or
 * sign out of game services.
 */
package com.zalvotro.doors.seasons.engine.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.MainScreen;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.gameservices.PurchaseService;

/**
 * The layer over the scenes: the resource group (the coin count, which opens the shop), the shop
 * and the game's dialogs.
 */
public class GameInterface extends Group {

    private static final String RATE_US_LINK = "market://details?id=com.zalvotro.doors.seasons";

    private boolean created;
    private Group resGroup;
    private Label coinsLabel;
    private PurchaseShop purchaseShop;
    private CustomDialog rateUsDialog;

    public GameInterface() {
        setSize(MainScreen.WIDTH, MainScreen.HEIGHT);
        // childrenOnly lets taps on empty parts of the layer through to the scenes below, while
        // its children still take them.
        setTouchable(Touchable.childrenOnly);
    }

    /** Builds the interface once the loading scene has loaded its pictures. */
    public void create() {
        resGroup = new Group();
        Image coin = new Image(ResManager.instance().getTexture("coin", "gfx/atlas/main.atlas"));
        resGroup.addActor(coin);
        coinsLabel = CustomDialog.label(null, 2f);
        // The label sits 10 units right of the coin and is centred on it vertically.
        coinsLabel.setPosition(coin.getWidth() + 10, (coin.getHeight() - coinsLabel.getPrefHeight()) / 2f);
        resGroup.addActor(coinsLabel);
        // The group is 100 units wider than the coin to hold the number, so taps anywhere on it,
        // not only on the coin, reach the listener.
        resGroup.setSize(coin.getWidth() + 100, coin.getHeight());
        // Placed 10 units in from the top-right corner: x is 480 minus width minus 10, y is 800
        // minus height minus 10.
        resGroup.setPosition(MainScreen.WIDTH - resGroup.getWidth() - 10, MainScreen.HEIGHT - resGroup.getHeight() - 10);
        resGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                purchaseShop.open();
            }
        });
        // Hidden until a scene calls showResGroup.
        resGroup.setVisible(false);
        addActor(resGroup);
        updResItemsCount();

        purchaseShop = new PurchaseShop();
        purchaseShop.setVisible(false);
        addActor(purchaseShop);

        created = true;
        // If the purchase service asked for a shop refresh before the shop existed, the request is
        // served once here and the flag cleared.
        if (PurchaseService.instance().isToUpdateShopGuiItems()) {
            PurchaseService.instance().setToUpdateShopGuiItems(false);
            purchaseShop.updateItems();
        }
    }

    public boolean isCreated() {
        return created;
    }

    public void showResGroup() {
        // Refreshed first, since the coins may have changed while it was hidden.
        updResItemsCount();
        resGroup.setVisible(true);
    }

    public void hideResGroup() {
        resGroup.setVisible(false);
        // Hiding the counter also closes the shop, which is only opened through it.
        purchaseShop.close();
    }

    public boolean isResGroupShowed() {
        return resGroup.isVisible();
    }

    public void updResItemsCount() {
        coinsLabel.setText(String.valueOf(MoneyManager.instance().getCoins()));
    }

    public PurchaseShop getPurchaseShop() {
        return purchaseShop;
    }

    public void showRateUsDialog() {
        // A new dialog each call, kept so isShowedRateUsDialog can report on the latest one; Later
        // has no runnable, so it only closes.
        rateUsDialog = new CustomDialog.Builder()
                .setTitle("dialog_rate_us_title")
                .addLabel("dialog_rate_us_desc")
                .addButton("dialog_button_rate", GUIType.MIDDLE, true)
                .addButton("dialog_button_later", GUIType.MIDDLE, false)
                .putResult(true, new Runnable() { @Override public void run() {
                    Game.instance().resolver().logEvent("clkRateUsDialog", "value", "rate");
                    // Gdx.net.openURI hands the market link to the platform.
                    Gdx.net.openURI(RATE_US_LINK);
                }}).build();
        rateUsDialog.show(getStage());
    }

    public boolean isShowedRateUsDialog() {
        // False before the first call and after that dialog is closed.
        return rateUsDialog != null && rateUsDialog.isShowed();
    }

    public void showAlertDialog(String titleKey, String buttonKey) {
        // One button with value true and no runnable, so it only closes the dialog.
        new CustomDialog.Builder()
                .setTitle(titleKey)
                .addButton(buttonKey, GUIType.MIDDLE)
                .build().show(getStage());
    }

    public void showExitFromGameServicesDialog() {
        new CustomDialog.Builder()
                .setTitle("dialog_game_services_exit_title")
                .addButton("dialog_button_yes", GUIType.MIDDLE, true)
                .addButton("dialog_button_no", GUIType.MIDDLE, false)
                .putResult(true, new Runnable() { @Override public void run() {
                    // Signs out, then refreshes the main menu's game service buttons; the cast
                    // expects the scene stored for MainMenuScene to be of that class.
                    Game.instance().resolver().gameService().logoutGS();
                    ((MainMenuScene) SceneManager.instance().getScene(MainMenuScene.class)).updGameServicesButtons();
                }}).build().show(getStage());
    }
}
