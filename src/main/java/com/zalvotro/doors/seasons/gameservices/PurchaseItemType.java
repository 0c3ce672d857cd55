/*
 * Lists the store items the game knows: the ad-removal product and four numbered items.
 */
package com.zalvotro.doors.seasons.gameservices;

public enum PurchaseItemType {
    PRODUCT_DISABLE_ADS, ITEM_0, ITEM_1, ITEM_2, ITEM_3
}
