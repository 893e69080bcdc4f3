/* Stand-in for the OneSignal push SDK 3.x (not reachable here): a push as handed to the app's handlers. */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
