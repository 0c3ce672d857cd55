/*
 * Stand-in for the platform's store link: the store ids of the shop's items, installed on the
 * desktop billing stand-in beside this file.
 */
package com.zalvotro.doors.seasons.desktop;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.zalvotro.doors.seasons.gameservices.IPurchasePlatformResolver;
import com.zalvotro.doors.seasons.gameservices.PurchaseItemType;

/**
 * Uses each item type's lowercased name as its store id, registers every type as an offer (ad
 * removal as an entitlement, the rest consumable), then routes purchases through the desktop
 * billing manager.
 */
public class DesktopPurchases implements IPurchasePlatformResolver {

    private final DesktopBilling billing = new DesktopBilling();

    @Override
    public void install(PurchaseObserver observer) {
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        for (PurchaseItemType type : PurchaseItemType.values()) {
            config.addOffer(new Offer()
                    .setType(type == PurchaseItemType.PRODUCT_DISABLE_ADS ? OfferType.ENTITLEMENT : OfferType.CONSUMABLE)
                    .setIdentifier(getItemIdByType(type)));
        }
        PurchaseSystem.setManager(billing);
        PurchaseSystem.install(observer, config, true);
    }

    @Override
    public PurchaseItemType getItemTypeById(String id) {
        for (PurchaseItemType type : PurchaseItemType.values()) {
            if (getItemIdByType(type).equals(id)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String getItemIdByType(PurchaseItemType type) {
        return type.name().toLowerCase();
    }

    @Override
    public void requestPurchase(PurchaseItemType type) {
        PurchaseSystem.purchase(getItemIdByType(type));
    }

    @Override
    public Information getItemInfo(PurchaseItemType type) {
        return PurchaseSystem.getInformation(getItemIdByType(type));
    }

    public DesktopBilling getBilling() {
        return billing;
    }
}
