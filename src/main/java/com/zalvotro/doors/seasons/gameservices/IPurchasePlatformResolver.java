/*
 * Declares the store bridge: install hands over the gdx-pay PurchaseObserver, two lookups map item
 * types to store ids and back, and purchases and item details are asked for by type.
 */
package com.zalvotro.doors.seasons.gameservices;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseObserver;

/**
 * The platform's store: installs it with the game's observer and maps the items to store ids.
 */
public interface IPurchasePlatformResolver {

    void install(PurchaseObserver observer);

    PurchaseItemType getItemTypeById(String id);

    String getItemIdByType(PurchaseItemType type);

    void requestPurchase(PurchaseItemType type);

    Information getItemInfo(PurchaseItemType type);
}
