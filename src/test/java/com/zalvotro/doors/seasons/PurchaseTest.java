/*
 * Runs the in-app purchase shop from start to finish: restoring the ads purchase at install,
 * opening the shop from the coin count, error dialogs, coin packs and the disable-ads product. A
 * tap on an item that was not first granted on the purchase service's billing shows the failure
 * dialog. Items are tapped at the index given by their PurchaseItemType ordinal, so the tests rely
 * on the ordinals matching the order of the price buttons. Ad requests are read from the
 * resolver's ad service after levels 57 and 58 are left.
 */
package com.zalvotro.doors.seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.desktop.DesktopLauncher;
import com.zalvotro.doors.seasons.engine.AdType;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.gui.GameInterface;
import com.zalvotro.doors.seasons.engine.gui.PurchaseShop;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.LanguageManager;
import com.zalvotro.doors.seasons.engine.managers.LevelManager;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.PrefsManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;
import com.zalvotro.doors.seasons.gameservices.PurchaseItemType;
import com.zalvotro.doors.seasons.gameservices.PurchaseService;

class PurchaseTest extends GameTest {

    /** Starts the game, closes the what's-new dialog, goes to the stages scene and taps the coin count. */
    private PurchaseShop openShop() {
        startGame();
        // After a fresh start the top actor is the what's-new dialog, and its first text button
        // closes it.
        tap(find(top(), TextButton.class).first());
        return showShop();
    }

    /** Goes to the stages scene and taps the coin count. */
    private PurchaseShop showShop() {
        SceneManager.instance().changeScene(StagesScene.class);
        step(1);
        GameInterface ui = game.getScreen().getInterface();
        // The coin count is the interface's first label.
        tap(find(ui, Label.class).first());
        return ui.getPurchaseShop();
    }

    /** The shop's price buttons in item order; the close button last. */
    private static Array<TextButton> buttons(PurchaseShop shop) {
        return find(shop, TextButton.class);
    }

    /** Starts level 57 and leaves it for 58, as the program changes levels. */
    private void leaveLevel57For58() {
        for (int number : new int[] {57, 58}) {
            Class<?> level = LevelManager.getInstance().getLevelClass(number);
            SceneManager.instance().changeScene(level);
            // stepUntil keeps stepping until that level is the active scene, so the second change
            // starts only after the first has finished.
            stepUntil(level);
        }
    }

    private void grant(PurchaseItemType type) {
        // The billing is granted the store id that the service maps to the type.
        resolver().purchaseService().getBilling().grant(resolver().purchaseService().getItemIdByType(type));
    }

    private static String texts(Array<Label> labels) {
        StringBuilder text = new StringBuilder();
        for (Label label : labels) {
            // Each label is followed by '|', trailing one included, so the whole shop can be
            // compared as one string.
            text.append(label.getText()).append('|');
        }
        return text.toString();
    }

    @Test
    void installRestoresNoAdsPurchaseAndMarksTheShopUntilTheInterfaceIsBuilt() {
        game = DesktopLauncher.createGame();
        // The game is created directly, without stepping, so the state can be read before the
        // interface exists.
        game.create();

        assertSame(resolver().purchaseService().getBilling(), PurchaseSystem.getManager());
        // Right after create, the ads state is still -1.
        assertEquals(-1, PrefsManager.instance().getAdsBlockedPurchasingState());
        assertTrue(PurchaseService.instance().isToUpdateShopGuiItems());
        playUntil(() -> game.getScreen().isCreated());
        // The flag is cleared once the screen is created.
        assertFalse(PurchaseService.instance().isToUpdateShopGuiItems());
    }

    @Test
    void theCoinCountOpensTheShopWithTheFiveItemsAndCloseReturnsToTheStages() {
        PurchaseShop shop = openShop();

        assertTrue(shop.isOpened());
        // The order is title, coin count, then name and price for each of the five items, then
        // close.
        assertEquals("Shop|100|Disable ads|$1.99|200 coins|$1.99|500 coins|$3.99|1200 coins|$7.99|2000 coins|$9.99|Close|",
                texts(find(shop, Label.class)));
        // The close button is the last text button, taken with peek.
        tap(buttons(shop).peek());
        assertFalse(shop.isOpened());
        assertInstanceOf(StagesScene.class, activeScene());
    }

    @Test
    void eachPurchaseErrorShowsItsDialogInEnglishAndRussianAndNoCoinsChange() {
        PurchaseShop shop = openShop();

        // ITEM_3 was not granted, so the purchase fails and the coin count stays at 100.
        tap(buttons(shop).get(PurchaseItemType.ITEM_3.ordinal()));
        assertDialog("The purchase failed", "Покупка не удалась");
        assertEquals(100, MoneyManager.instance().getCoins());

        // These errors go straight to the observer, and each message text picks its own dialog.
        PurchaseService.instance().getPurchaseObserver().handlePurchaseError(
                new GdxPayException("IabResult: 7, Item Already Owned"));
        assertDialog("You already own this item", "Этот товар уже куплен");

        PurchaseService.instance().getPurchaseObserver().handlePurchaseError(
                new GdxPayException("There has been a Problem with your Internet connection. Please try again later"));
        assertDialog("Check your internet connection", "Проверьте подключение к интернету");
    }

    /** The open dialog shows en, then ru after a language change; its button closes it. */
    private void assertDialog(String en, String ru) {
        assertInstanceOf(CustomDialog.class, top());
        Label title = find(top(), Label.class).first();
        assertEquals(en, title.getText().toString());
        LanguageManager.instance().changeLanguage(LanguageManager.Language.ru);
        assertEquals(ru, title.getText().toString());
        // English is restored before the dialog closes so that later checks read English texts.
        LanguageManager.instance().changeLanguage(LanguageManager.Language.en);
        tap(find(top(), TextButton.class).first());
        assertInstanceOf(GameInterface.class, top());
    }

    @Test
    void aGrantedCoinPackCreditsItsCoinsAndUpdatesBothCounts() {
        PurchaseShop shop = openShop();

        grant(PurchaseItemType.ITEM_1);
        tap(buttons(shop).get(PurchaseItemType.ITEM_1.ordinal()));

        // Starting from 100, the granted pack adds 500, which gives 600.
        assertEquals(600, MoneyManager.instance().getCoins());
        assertInstanceOf(GameInterface.class, top());
        assertEquals("600", find(game.getScreen().getInterface(), Label.class).first().getText().toString());
        // The shop's first label is its title, so its coin count is the second label.
        assertEquals("600", find(shop, Label.class).get(1).getText().toString());
    }

    @Test
    void aGrantedDisableAdsLeavesNoAdBetweenLevels57And58AndARestoreKeepsItAndUpdatesTheShop() {
        openShop();
        // The list is read again after each call, so it also holds requests made later.
        Array<AdType> ads = resolver().ads().getRequests();
        leaveLevel57For58();
        assertEquals("[INTERSTITIAL]", ads.toString());

        PurchaseShop shop = showShop();
        grant(PurchaseItemType.PRODUCT_DISABLE_ADS);
        tap(buttons(shop).get(PurchaseItemType.PRODUCT_DISABLE_ADS.ordinal()));
        // State 1 means disable-ads is bought; the coins are untouched because this item gives
        // none.
        assertEquals(1, PrefsManager.instance().getAdsBlockedPurchasingState());
        assertEquals(100, MoneyManager.instance().getCoins());
        leaveLevel57For58();
        // Only the interstitial from before the purchase remains, so leaving 57 for 58 now
        // requests no ad.
        assertEquals(1, ads.size);

        // The price text is cleared so the check below can see that the restore wrote it again.
        buttons(shop).first().setText("");
        PurchaseService.instance().restorePurchases();
        assertEquals(1, PrefsManager.instance().getAdsBlockedPurchasingState());
        assertEquals("$1.99", buttons(shop).first().getText().toString());
    }
}
