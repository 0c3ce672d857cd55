/*
 * Keeps the coin count under one preferences key and changes it only through addCoins, which
 * reads, adds and flushes in one call. spendCoins refuses any amount larger than the balance.
 * checkForInitCoins grants the starting coins only when the key has never been written.
 */
package com.zalvotro.doors.seasons.engine.managers;

/**
 * The player's coins (gifts), kept in the preferences; they open locked stages.
 */
public class MoneyManager {

    private static final String COINS = "coins";
    private static final int INIT_COINS = 100;

    private static MoneyManager instance;

    public static MoneyManager instance() {
        if (instance == null) {
            instance = new MoneyManager();
        }
        return instance;
    }

    public int getCoins() {
        // This returns 0 before the key exists, so checkForInitCoins uses contains to tell the two
        // cases apart.
        return PrefsManager.instance().getInteger(COINS, 0);
    }

    public void addCoins(int coins) {
        // A negative amount takes coins away, and spendCoins relies on this.
        PrefsManager.instance().putInteger(COINS, getCoins() + coins);
        PrefsManager.instance().flush();
    }

    /** Takes the coins when there are enough; false leaves them as they are. */
    public boolean spendCoins(int coins) {
        // Example: with 80 coins a cost of 100 gives false, while 150 coins and a cost of 100
        // leave 50.
        if (getCoins() < coins) {
            return false;
        }
        addCoins(-coins);
        return true;
    }

    /** A new install starts with the initial coins. */
    public void checkForInitCoins() {
        // The check uses contains and not a zero balance, so a player who spent down to 0 is not
        // refilled.
        if (!PrefsManager.instance().contains(COINS)) {
            addCoins(INIT_COINS);
        }
    }

    /**
     * An install from before coins opened the stages gets the initial coins once, as a new one does.
     */
    public void checkForNewPurchasingModel(int oldVersion) {
        LogManager.instance().log("[MoneyManager] checkForNewPurchasingModel", "from version " + oldVersion);
        // The version only goes to the log. The grant uses the same key check, so an install that
        // already has coins gets nothing.
        checkForInitCoins();
    }
}
