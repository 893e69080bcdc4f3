/*
 * Tests how the map screen handles pushes given to OneSignal's registered handlers. The push
 * helper calls the received-handler and then idles the main looper, so the dialogs, toasts and
 * navigation it posts have run before the assertions. The three pushes are sent in order: payment,
 * cancellation, new login. The last one finishes the activity, so it has to come last. A separate
 * test passes a payment push to the opened-handler and checks that the map screen is started.
 */
package com.teltatia.ridemedriver.map

import android.os.Looper
import android.widget.TextView
import androidx.navigation.findNavController
import com.google.android.material.navigation.NavigationView
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.pushData
import com.teltatia.ridemedriver.signedUpDriver
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Payment received, trip cancelled by the customer and new login elsewhere, on the map screen (the timeout: TripRequestTest). */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private fun push(vararg data: Pair<String, Any>) {
        OneSignal.getNotificationReceivedHandler()
            .notificationReceived(pushData(mapOf(*data)))
        // Idling the main looper runs the UI work the handler posted, so callers can assert
        // without waiting.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pushesReachTheMapScreen() {
        val driver = signedUpDriver().apply { synchronized(Backend.server) { balance = 100.0 } }
        val controller = openMap(driver)
        val maps = controller.get()
        val balance = maps.findViewById<NavigationView>(R.id.nav_view)!!.getHeaderView(0).findViewById<TextView>(R.id.balance_on_nav_drawer_header)!!
        waitUntil("the balance") { balance.text == "Balance : 100" }
        // The server balance is raised before the push, so the refresh that the push triggers
        // reads 250.
        synchronized(Backend.server) { driver.balance += 150.0 }
        push("notification_type" to "PaymentReceived", "trip_cost" to 150.0, "customer_name" to "Sita Rai")
        val dialog = ShadowDialog.getLatestDialog()!!
        // The dialog's message is built from trip_cost and customer_name in the push.
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("Receive Money on Wallet", "You have received 150.0 on Ride Me wallet from  Sita Rai")))
        waitUntil("the new balance") { balance.text == "Balance : 250" }

        val nav = maps.findNavController(R.id.navigation_main)
        // Navigating away first lets the return to startFragment show that the cancellation
        // handler navigated.
        nav.navigate(R.id.topUpAmountFragment)
        push("notification_type" to "TripCancelledByCustomer")
        assertEquals("Customer has cancelled booking.", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.startFragment, nav.currentDestination!!.id)

        // NewLogin logs the driver out: the activity finishes, Login is started and the stored
        // driver data is cleared.
        push("notification_type" to "NewLogin")
        waitUntil("the login screen") { maps.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(maps).nextStartedActivity.component!!.className)
        assertEquals(null, prefs.driverData)
        controller.destroy()
    }

    /** A push opened without trip fields still opens the map screen. */
    @Test
    fun openedPushWithoutATripOpensTheMap() {
        // The payload has no trip fields, yet the opened-handler must still start MapsActivity
        // from the application context.
        OneSignal.getNotificationOpenedHandler().notificationOpened(OSNotificationOpenResult().apply {
            notification = pushData(mapOf("notification_type" to "PaymentReceived", "trip_cost" to 150.0, "customer_name" to "Sita Rai"))
        })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MapsActivity::class.java.name, intent.component!!.className)
    }
}
