package com.teltatia.ridemedriver.trip

import com.teltatia.ridemedriver.tripFor
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.tripRequestPush
import com.onesignal.OneSignal
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.signedUpDriver
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The received handler's payload types: what each push hands to the map screen. */
@RunWith(RobolectricTestRunner::class)
class PushHandlerTest {
    private val sent = mutableListOf<Intent>()

    private fun received(data: Map<String, Any?>): Intent {
        OneSignal.getNotificationReceivedHandler().notificationReceived(pushData(data))
        waitUntil("the broadcast") { sent.isNotEmpty() }
        return sent.removeAt(0)
    }

    @Test
    fun eachPushTypeBecomesTheExtrasTheMapScreenReads() {
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { sent += intent }
        }, IntentFilter("notification_intent"))
        val trip = tripFor(signedUpDriver())
        with(received(tripRequestPush(trip))) {
            assertEquals(listOf(trip.id, trip.customer.id), listOf(getIntExtra("TRIP_REQUEST_ID", 0), getIntExtra("CUSTOMER_ID", 0)))
            assertEquals(listOf(27.715, 85.312, 27.673, 85.325, trip.estDistance, trip.estPrice),
                listOf("PICKUP_LAT", "PICK_LONG", "DESTINATION_LAT", "DESTINATION_LONG", "EST_DISTANCE", "EST_FARE").map { getDoubleExtra(it, 0.0) })
            assertEquals(listOf("show_trip_info", "Sita Sharma", "9811111111", "Thamel", "Patan", "sita.jpg"),
                listOf("SHOW_LAYOUT", "CUSTOMER_NAME", "CUSTOMER_CONTACT", "PICKUP_LOCATION", "DESTINATION_LOCATION", "CUSTOMER_IMAGE").map { getStringExtra(it) })
        }
        prefs.noCount = 2
        assertEquals(3, received(mapOf("notification_type" to "CustomNotification")).getIntExtra("UPDATE_BATCH", 0))
        assertEquals(3, prefs.noCount)
        with(received(mapOf("notification_type" to "PaymentReceived", "trip_cost" to "150.5", "customer_name" to "Hari"))) {
            assertEquals(150.5 to "Hari", getDoubleExtra(Constants.TRIP_COST, 0.0) to getStringExtra(Constants.customer_NAME))
        }
        assertEquals("NEW_LOGIN", received(mapOf("notification_type" to "NewLogin")).getStringExtra("SHOW_LAYOUT"))
        with(received(mapOf("notification_type" to "TripCancelledByCustomer"))) {
            assertEquals("CANCELLED" to "Customer has cancelled booking.", getStringExtra("SHOW_LAYOUT") to getStringExtra("CANCELLED_MESSAGE"))
        }
    }
}
