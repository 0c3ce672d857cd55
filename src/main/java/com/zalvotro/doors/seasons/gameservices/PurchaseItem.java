/*
 * Holds one shop entry as fixed data: a title, the coin reward as a count and the price as text.
 */
package com.zalvotro.doors.seasons.gameservices;

/**
 * An item of the shop: its title key, the coins it gives and its own price.
 */
public class PurchaseItem {

    private final String title;
    private final int reward;
    /**
     * Kept as a string, so it is shown as given and never used in arithmetic.
     */
    private final String price;

    public PurchaseItem(String title, int reward, String price) {
        this.title = title;
        this.reward = reward;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public int getReward() {
        return reward;
    }

    public String getPrice() {
        return price;
    }
}
