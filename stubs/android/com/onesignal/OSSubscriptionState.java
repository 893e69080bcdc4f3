/* Stand-in for the OneSignal push SDK 3.x (not reachable here): subscription status with this install's user id. */
package com.onesignal;

public final class OSSubscriptionState {
    private final String userId;

    OSSubscriptionState(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
