/*
 * Runs in-app purchases through gdx-pay. An observer receives install, restore and purchase
 * results, and store ids are mapped to item types through the platform resolver. Each confirmed
 * item either marks ads as disabled or adds its coin reward. The shop GUI is refreshed at once
 * when the screen exists; otherwise toUpdateShopGuiItems records that a refresh is owed. buyItem
 * only starts a purchase, and the outcome arrives later through the observer callbacks rather than
 * as a return value.
 */
package com.zalvotro.doors.seasons.gameservices;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.ArrayMap;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.PrefsManager;

public class PurchaseService {

    private static PurchaseService instance;

    private PurchaseObserver purchaseObserver;

    /**
     * Built lazily by getItem, so it stays null until the first lookup.
     */
    private ArrayMap<PurchaseItemType, PurchaseItem> purchaseItems;

    /**
     * Set when the shop could not be refreshed because the screen was not created. Nothing in this
     * class clears it except setToUpdateShopGuiItems.
     */
    private boolean toUpdateShopGuiItems;

    public PurchaseService() {
        initPurchaseObserver();
    }

    public static PurchaseService instance() {
        if (instance == null) {
            instance = new PurchaseService();
        }

        return instance;
    }

    private void initItems() {
        this.purchaseItems = new ArrayMap<PurchaseItemType, PurchaseItem>();

        // Each item holds a text key, a coin reward and a price label. The ad-removal product
        // rewards 0 coins because onItemPurchased stores a preference for it instead.
        purchaseItems.put(PurchaseItemType.PRODUCT_DISABLE_ADS, new PurchaseItem("dialog_purchase_item_disable_ads", 0, "$1.99"));

        purchaseItems.put(PurchaseItemType.ITEM_0, new PurchaseItem("dialog_purchase_item_0", 200, "$1.99"));
        purchaseItems.put(PurchaseItemType.ITEM_1, new PurchaseItem("dialog_purchase_item_1", 500, "$3.99"));
        purchaseItems.put(PurchaseItemType.ITEM_2, new PurchaseItem("dialog_purchase_item_2", 1200, "$7.99"));
        purchaseItems.put(PurchaseItemType.ITEM_3, new PurchaseItem("dialog_purchase_item_3", 2000, "$9.99"));
    }

    private void initPurchaseObserver() {
        purchaseObserver = new PurchaseObserver() {
            @Override
            public void handleInstall() {
                try {
                    // After a successful install the shop is refreshed and owned purchases are
                    // restored. Any exception is reported as an event, and a failure while
                    // reporting is swallowed, so no exception leaves the callback.
                    Game.instance().resolver().logEvent("PurchaseSystemInstallSuccess", "storeName", PurchaseSystem.getManager().toString());
                    LogManager.instance().log("[PurchaseService] handleInstall", "SUCCESS!");
                    LogManager.instance().log("[PurchaseService] storeName", PurchaseSystem.storeName());
                    LogManager.instance().log("[PurchaseService] installed manager", PurchaseSystem.getManager().toString());

                    updateShopGuiItems();
                    restorePurchases();
                } catch (Exception e) {
                    try {
                        Game.instance().resolver().logEvent("errorOnPurchaseSystemInstallSuccess", "storeName", PurchaseSystem.getManager().toString(), "error", e.toString());
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void handleInstallError(Throwable e) {
                try {
                    // Install errors are only logged; the same nested guard keeps a failing report
                    // from escaping.
                    Game.instance().resolver().logEvent("PurchaseSystemInstallError", "error", e.toString());
                    LogManager.instance().log("[PurchaseService] ERROR", "PurchaseObserver: handleInstallError: " + e.toString());
                } catch (Exception ex) {
                    try {
                        Game.instance().resolver().logEvent("errorOnPurchaseSystemInstallError", "storeName", PurchaseSystem.getManager().toString(), "error", e.toString(), "error2", ex.toString());
                    } catch (Exception e1) {
                    }
                }
            }

            @Override
            public void handleRestore(Transaction[] transactionList) {
                // Every restored transaction goes through checkTransaction, the same path as a new
                // purchase. When none of them is the ad-removal product, including an empty list,
                // the ads-blocked state is set to -1, whereas a purchase sets it to 1.
                Game.instance().resolver().logEvent("PurchaseRestoreHandle", "count", String.valueOf(transactionList.length));
                LogManager.instance().log("[PurchaseService] handleRestore", "count: " + String.valueOf(transactionList.length));

                boolean isAdsPurchased = false;
                for (int i = 0; i < transactionList.length; i++) {
                    if (Game.instance().resolver().purchaseService().getItemTypeById(transactionList[i].getIdentifier()) == PurchaseItemType.PRODUCT_DISABLE_ADS) {
                        isAdsPurchased = true;
                    }
                    checkTransaction(transactionList[i].getIdentifier());
                }
                if (!isAdsPurchased) {
                    PrefsManager.instance().setAdsBlockedPurchasingState(-1);
                }

                updateShopGuiItems();
            }

            @Override
            public void handleRestoreError(Throwable e) {
                Game.instance().resolver().logEvent("PurchaseRestoreError", "error", e.toString());
                LogManager.instance().log("[PurchaseService] ERROR", "handleRestoreError: " + e.toString());
            }

            @Override
            public void handlePurchase(Transaction transaction) {
                Game.instance().resolver().logEvent("PurchaseItemHandle", "id", transaction.getIdentifier());
                LogManager.instance().log("[PurchaseService] handlePurchase", "id: " + transaction.getIdentifier());

                checkTransaction(transaction.getIdentifier());
            }

            @Override
            public void handlePurchaseError(Throwable e) {
                String message = e.getMessage();

                // Errors are sorted by message. One containing "IabResult: 7" is treated as an
                // item already owned and refreshes the shop. An exact match of the connection text
                // shows the internet dialog. Anything else, including a null message, is logged
                // and shows the generic error.
                if (message != null && message.contains("IabResult: 7")) {
                    Game.instance().resolver().logEvent("PurchaseItemError", "error", "response: 7:Item Already Owned");
                    LogManager.instance().log("[PurchaseService] ERROR", "handlePurchaseError: response: 7:Item Already Owned");
                    Game.instance().getScreen().getInterface().showAlertDialog("dialog_purchase_error_already_purchased_title", "dialog_button_back");
                    updateShopGuiItems();
                } else if ("There has been a Problem with your Internet connection. Please try again later".equals(message)) {
                    Game.instance().getScreen().getInterface().showAlertDialog("dialog_purchase_error_internet_connection_title", "dialog_button_back");
                } else {
                    Game.instance().resolver().logEvent("PurchaseItemError", "error", e.toString());
                    LogManager.instance().log("[PurchaseService] ERROR", "handlePurchaseError: " + e.toString());
                    Game.instance().getScreen().getInterface().showAlertDialog("dialog_purchase_error_title", "dialog_button_back");
                }

            }

            @Override
            public void handlePurchaseCanceled() {
                Game.instance().resolver().logEvent("PurchaseItemCanceled");
                LogManager.instance().log("[PurchaseService]", "handlePurchaseCanceled");
            }
        };
    }

    public void restorePurchases() {
        // Results come back through the observer's handleRestore or handleRestoreError.
        PurchaseSystem.purchaseRestore();
    }

    /**
     * Returns true and grants the item when the store id maps to a known type; an unknown id
     * grants nothing and returns false.
     */
    protected boolean checkTransaction(String itemId) {
        boolean returnValue = false;

        PurchaseItemType itemName = Game.instance().resolver().purchaseService().getItemTypeById(itemId);

        if (itemName != null) {
            returnValue = true;
            PurchaseService.this.onItemPurchased(itemName);
        }
        return returnValue;
    }

    /**
     * Returns null for a type that has no entry in the table.
     */
    public PurchaseItem getItem(PurchaseItemType purchaseItemType) {
        if (purchaseItems == null) {
            initItems();
        }
        return purchaseItems.get(purchaseItemType);
    }

    /**
     * Only starts the request; the result comes back through the observer. If starting fails, the
     * generic error dialog is shown, after the attempt has already been logged.
     */
    public void buyItem(PurchaseItemType itemType) {
        Game.instance().resolver().logEvent("PurchaseItem", "id", Game.instance().resolver().purchaseService().getItemIdByType(itemType));

        try {
            Game.instance().resolver().purchaseService().requestPurchase(itemType);
        } catch (Exception e) {
            Game.instance().resolver().logEvent("Error_BuyItem", "error", e.toString());
            LogManager.instance().log("[PurchaseService] ERROR", "buyItem: " + e.toString());
            Game.instance().getScreen().getInterface().showAlertDialog("dialog_purchase_error_title", "dialog_button_back");
        }

    }

    public void onItemPurchased(PurchaseItemType itemType) {
        Game.instance().resolver().logEvent("PurchaseItemSuccess", "id", Game.instance().resolver().purchaseService().getItemIdByType(itemType));

        // Ad removal only stores state 1; every other item adds its coin reward, for example
        // ITEM_2 adds 1200 coins. Coin labels update only when the screen is created, while the
        // shop refresh below covers both cases.
        if (itemType == PurchaseItemType.PRODUCT_DISABLE_ADS) {
            PrefsManager.instance().setAdsBlockedPurchasingState(1);
        } else {
            PurchaseItem purchaseItem = getItem(itemType);
            int reward = purchaseItem.getReward();
            MoneyManager.instance().addCoins(reward);

            if (Game.instance().getScreen() != null && Game.instance().getScreen().isCreated()) {
                Game.instance().getScreen().getInterface().updResItemsCount();
                Game.instance().getScreen().getInterface().getPurchaseShop().updateCurrentCoinsCount();
            }
        }

        updateShopGuiItems();
    }

    public Information getItemInfo(PurchaseItemType itemName) {
        return Game.instance().resolver().purchaseService().getItemInfo(itemName);
    }

    /**
     * Returns the one observer built in the constructor; purchase callbacks reach this class only
     * through it.
     */
    public PurchaseObserver getPurchaseObserver() {
        return purchaseObserver;
    }

    private void updateShopGuiItems() {
        if (Game.instance().getScreen() != null && Game.instance().getScreen().isCreated()) {
            Game.instance().getScreen().getInterface().getPurchaseShop().updateItems();
        } else { // update it on showing interface
            toUpdateShopGuiItems = true;
        }
    }

    public boolean isToUpdateShopGuiItems() {
        return toUpdateShopGuiItems;
    }

    public void setToUpdateShopGuiItems(boolean toUpdateShopGuiItems) {
        this.toUpdateShopGuiItems = toUpdateShopGuiItems;
    }

}
