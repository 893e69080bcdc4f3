/* Stand-in for the Khalti checkout SDK (billing, not reachable here): hears whether a payment went through. */
package com.khalti.checkOut.api;

import java.util.HashMap;

public interface OnCheckOutListener {
    void onSuccess(HashMap<String, Object> data);

    void onError(String action, String message);
}
