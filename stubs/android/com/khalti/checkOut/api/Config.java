/*
 * Stand-in for the Khalti checkout SDK (billing, not reachable here): one payment's details and the
 * listener that hears its outcome. Only the amount and the listener are kept; no service reads the rest.
 */
package com.khalti.checkOut.api;

public final class Config {
    private final long amount;
    private final OnCheckOutListener onCheckOutListener;

    /** amount is in paisa. */
    public Config(String publicKey, String productId, String productName, String productUrl, long amount,
                  OnCheckOutListener onCheckOutListener) {
        this.amount = amount;
        this.onCheckOutListener = onCheckOutListener;
    }

    public long getAmount() {
        return amount;
    }

    public OnCheckOutListener getOnCheckOutListener() {
        return onCheckOutListener;
    }
}
