/* Stand-in for the OneSignal push SDK 3.x (not reachable here): what the opened handler gets when a push is tapped. */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
