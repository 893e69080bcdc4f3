/*
 * Tests the notification badge and the notifications list against the fake backend. A notification
 * is stored on the server before the map screen opens. A push handed straight to OneSignal's
 * registered received-handler raises the badge. The bell then opens UiNotification, which shows
 * the stored row and resets the unread count in prefs. A second test replaces the token so the
 * list's request is refused. It then reads the error through the activity's HistoryViewModel.
 */
package com.teltatia.ridemedriver.account

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import backend.notify
import com.onesignal.OneSignal
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.pushData
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.history.HistoryViewModel
import com.teltatia.ridemedriver.ui.activity.uinotification.UiNotification
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A custom push raises the map screen's badge; the bell opens the backend's notifications. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @Test
    fun customPushRaisesBadgeAndListShowsNotifications() {
        val driver = logIn()
        prefs.selectedLanguage = "ENGLISH"
        // The notification is stored on the server before any screen opens, so the list fetched
        // later already contains it.
        synchronized(Backend.server) { Backend.server.notify(driver, "Festival bonus", "Double reward points this week.") }
        val maps = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        val badge = maps.findViewById<TextView>(R.id.tv_badge_count)!!
        // The stored notification alone does not show the badge; it stays hidden until a push
        // arrives.
        waitUntil("the badge to hide") { badge.visibility == View.GONE }
        // The handler is called directly, as OneSignal would call it, with only the type field
        // that the handler reads.
        OneSignal.getNotificationReceivedHandler().notificationReceived(pushData(mapOf("notification_type" to "CustomNotification")))
        waitUntil("the badge count") { badge.visibility == View.VISIBLE && badge.text.toString() == "1" }
        maps.findViewById<View>(R.id.notification)!!.performClick()
        val list = maps.nextActivity(UiNotification::class.java)
        waitUntil("the notification row") {
            texts(list.window.decorView).containsAll(listOf("Festival bonus", "Double reward points this week."))
        }
        // Opening the list resets the unread count kept in prefs to 0.
        assertEquals(0, prefs.noCount)
    }

    /** A refused notifications request (the driver logged in elsewhere) is reported, not a crash. */
    @Test
    fun refusedNotificationsRequestIsReported() {
        val driver = logIn()
        // The backend no longer matches the app's token, so it refuses the list's request.
        synchronized(Backend.server) { driver.token = "logged-in-elsewhere" }
        val list = Robolectric.buildActivity(UiNotification::class.java).setup().get()
        // ViewModelProviders.of with the same activity returns the HistoryViewModel instance that
        // the activity itself uses, so its errorMessage reflects the activity's request.
        val viewModel = ViewModelProviders.of(list)[HistoryViewModel::class.java]
        waitUntil("the error") { viewModel.errorMessage.value != null }
    }
}
