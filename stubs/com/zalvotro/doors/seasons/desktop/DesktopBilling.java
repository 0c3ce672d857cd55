/*
 * Stand-in for the app store's billing: there is no store on the desktop, so every purchase
 * answers unpaid. Only a test's own call to grant() lets the next purchase of an item go through.
 * As in a store, only entitlements (not the consumed coin packs) come back on a restore.
 */
package com.zalvotro.doors.seasons.desktop;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;

public class DesktopBilling implements PurchaseManager {

    private PurchaseObserver observer;
    private PurchaseManagerConfig config;
    private boolean installed;
    private String granted;
    private final Array<Transaction> owned = new Array<>(Transaction.class);

    @Override
    public String storeName() {
        return "DesktopBilling";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        installed = true;
        // autoFetchInformation is ignored, so no offer information is ever fetched.
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return installed;
    }

    @Override
    public void dispose() {
        installed = false;
    }

    /** Lets the next purchase of identifier go through; for tests only. */
    public void grant(String identifier) {
        granted = identifier;
    }

    @Override
    public void purchase(String identifier) {
        if (identifier.equals(granted)) {
            granted = null;
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            transaction.setStoreName(storeName());
            if (config.getOffer(identifier).getType() == OfferType.ENTITLEMENT) {
                owned.add(transaction);
            }
            observer.handlePurchase(transaction);
        } else {
            observer.handlePurchaseError(new GdxPayException("No store on the desktop: " + identifier + " is not paid"));
        }
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(owned.toArray());
    }

    @Override
    public Information getInformation(String identifier) {
        // Always UNAVAILABLE, whereas a store-backed gdx-pay PurchaseManager returns the fetched
        // title and price of a known offer.
        return Information.UNAVAILABLE;
    }
}
