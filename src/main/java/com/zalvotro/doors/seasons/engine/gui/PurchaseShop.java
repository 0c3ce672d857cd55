/*
 * Full-screen shop panel over a dimmer. The constructor builds a two-column table: a title, the
 * coin count, then for each item type its title and a buy button, and a close button. open
 * refreshes prices and coins and raises the panel; the buy buttons pass the item type to the
 * purchase service.
 */
package com.zalvotro.doors.seasons.engine.gui;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.zalvotro.doors.seasons.engine.MainScreen;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.gameservices.PurchaseItem;
import com.zalvotro.doors.seasons.gameservices.PurchaseItemType;
import com.zalvotro.doors.seasons.gameservices.PurchaseService;

/**
 * The shop panel: the current coins and one row per purchase item, whose button buys it.
 */
public class PurchaseShop extends Group {

    private static final String ATLAS = "gfx/atlas/main.atlas";

    private final Label coinsLabel;
    /**
     * Keeps each type's buy button so updateItems can change its text later.
     */
    private final ArrayMap<PurchaseItemType, TextButton> priceButtons = new ArrayMap<>();

    public PurchaseShop() {
        setSize(MainScreen.WIDTH, MainScreen.HEIGHT);
        // The dimmer under the panel takes taps outside it while the shop is open.
        addActor(CustomDialog.dimmer(getWidth(), getHeight()));

        Table panel = new Table();
        panel.setBackground(new TextureRegionDrawable(ResManager.instance().getTexture("dialog_bg", ATLAS)));
        panel.pad(20);
        panel.add(CustomDialog.label("dialog_purchase_title", 2f)).colspan(2).row();
        coinsLabel = CustomDialog.label(null, 1.6f);
        panel.add(coinsLabel).colspan(2).padBottom(10).row();
        // One row per type in enum order; the service must have an item for every type.
        for (final PurchaseItemType type : PurchaseItemType.values()) {
            PurchaseItem item = PurchaseService.instance().getItem(type);
            panel.add(CustomDialog.label(item.getTitle(), 1.3f)).left().expandX();
            // The text starts as the item's own price; updateItems replaces it with the store
            // price when one is known.
            TextButton buy = new TextButton(item.getPrice(), GUIType.MIDDLE) {
                @Override
                public void click() {
                    PurchaseService.instance().buyItem(type);
                }
            };
            priceButtons.put(type, buy);
            panel.add(buy).pad(4).row();
        }
        TextButton close = new TextButton("", GUIType.MIDDLE) {
            @Override
            public void click() {
                close();
            }
        };
        close.setTranslateId("dialog_button_close");
        panel.add(close).colspan(2).padTop(10);
        panel.pack();
        panel.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(panel);
        // Store prices already known show from the start.
        updateItems();
    }

    public void open() {
        updateItems();
        updateCurrentCoinsCount();
        setVisible(true);
        // toFront moves the shop above the interface's other children, such as the coin counter.
        toFront();
    }

    public void close() {
        setVisible(false);
    }

    public boolean isOpened() {
        return isVisible();
    }

    /** Shows each item's price from the store, else the item's own price. */
    public void updateItems() {
        for (PurchaseItemType type : PurchaseItemType.values()) {
            Information info = PurchaseService.instance().getItemInfo(type);
            // With no store info, or info without a local price, the button shows the item's own
            // price.
            String price = info != null && info.getLocalPricing() != null
                    ? info.getLocalPricing() : PurchaseService.instance().getItem(type).getPrice();
            priceButtons.get(type).setText(price);
        }
    }

    public void updateCurrentCoinsCount() {
        coinsLabel.setText(String.valueOf(MoneyManager.instance().getCoins()));
    }

}
