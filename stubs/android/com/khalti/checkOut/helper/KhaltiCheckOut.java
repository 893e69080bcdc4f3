/*
 * Stand-in for the Khalti checkout SDK (billing, not reachable here): no payment can be made, so show()
 * always answers through the listener's onError. The config last shown stays readable, so that test
 * code may act as the payment service and call its listener's onSuccess itself.
 */
package com.khalti.checkOut.helper;

import android.content.Context;

import com.khalti.checkOut.api.Config;

public final class KhaltiCheckOut {
    private static Config lastShownConfig;

    private final Config config;

    public KhaltiCheckOut(Context context, Config config) {
        this.config = config;
    }

    public void show() {
        lastShownConfig = config;
        config.getOnCheckOutListener().onError("payment", "Khalti payment is not available");
    }

    /** The config of the last checkout shown, or null. */
    public static Config getLastShownConfig() {
        return lastShownConfig;
    }
}
