/* Stand-in for the OneSignal push SDK 3.x (not reachable here): the state getPermissionSubscriptionState() gives. */
package com.onesignal;

public final class OSPermissionSubscriptionState {
    private final OSSubscriptionState subscriptionStatus;

    OSPermissionSubscriptionState(OSSubscriptionState subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return subscriptionStatus;
    }
}
