/*
 * Stand-in for the OneSignal push SDK 3.x (its service is not reachable here): only the members the
 * app calls. The user id is this install's own, a UUID made once and kept in SharedPreferences.
 * Nothing arrives by itself: a push is delivered by calling the registered handlers, got from
 * getNotificationReceivedHandler() / getNotificationOpenedHandler(), with an OSNotification.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class OneSignal {

    public enum OSInFocusDisplayOption { None }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static final String PREFS_NAME = "onesignal_stand_in";
    private static final String KEY_USER_ID = "user_id";

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;
    private static final List<IdsAvailableHandler> waitingForIds = new ArrayList<>();

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** Calls back at once with this install's user id once init() has run, else at init(). */
    public static void idsAvailable(IdsAvailableHandler handler) {
        if (appContext == null) {
            waitingForIds.add(handler);
        } else {
            handler.idsAvailable(userId(), null);
        }
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(appContext == null ? null : userId()));
    }

    /** The handler the app registered for pushes that arrive; null before init(). */
    public static NotificationReceivedHandler getNotificationReceivedHandler() {
        return receivedHandler;
    }

    /** The handler the app registered for pushes the user opens; null before init(). */
    public static NotificationOpenedHandler getNotificationOpenedHandler() {
        return openedHandler;
    }

    private static String userId() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).commit();
        }
        return id;
    }

    public static final class Builder {
        private final Context context;
        private NotificationOpenedHandler opened;
        private NotificationReceivedHandler received;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public void init() {
            appContext = context;
            openedHandler = opened;
            receivedHandler = received;
            List<IdsAvailableHandler> waiting = new ArrayList<>(waitingForIds);
            waitingForIds.clear();
            for (IdsAvailableHandler handler : waiting) {
                handler.idsAvailable(userId(), null);
            }
        }
    }
}
