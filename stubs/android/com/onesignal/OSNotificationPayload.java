/* Stand-in for the OneSignal push SDK 3.x (not reachable here): a push's content; the app reads additionalData. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
