/*
 * Turns a received OneSignal push into an in-process broadcast with the action
 * "notification_intent". Payloads that carry notification_type are typed events: a custom message
 * bumps a badge counter kept in Prefs, a payment passes the cost and customer name, and a new
 * login or a customer cancellation sets SHOW_LAYOUT. Payloads without that key are read as a trip
 * request, which starts the reject-trip timer and carries the same extras the opened handler puts
 * on its intent. Any parse failure is caught and logged, so nothing is broadcast for that push.
 */
package com.teltatia.ridemedriver.notification

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.services.rejectbooking.RejectTripService
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.getEmptyIfNull
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import org.json.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * SHOW_LAYOUT values and message text used by the cancellation and new-login broadcasts.
 */
const val CANELLED = "CANCELLED"

const val CANCELLED_MESSAGE = "CANCELLED_MESSAGE"

const val CUSTOMER_HAS_CANCELLED_BOOKING = "Customer has cancelled booking."

const val NEW_LOGIN = "NEW_LOGIN"

class BikeTaxiAppNotificationReceivedHandler(val context: Context) :
    OneSignal.NotificationReceivedHandler, KodeinAware {
    /**
     * Kodein container found from the context; prefs below is resolved from it on first use.
     */
    override val kodein: Kodein by closestKodein(context)
    private val prefs: Prefs by instance()

    override fun notificationReceived(notification: OSNotification?) {
        try {
            // A null notification or missing additional data throws here and is caught below, so
            // no broadcast is sent.
            val data: JSONObject = notification?.payload?.additionalData!!
            // Receivers must register with LocalBroadcastManager for this exact action string.
            val intent = Intent("notification_intent")
            if (data.has("notification_type")) {
                val notificationType: String? = data.getString("notification_type")
                // An unrecognized type still falls through to the broadcast, which then carries no
                // extras.
                when (notificationType) {
                    "CustomNotification" -> {
                        // The counter persists in Prefs across pushes; for example, a stored 3
                        // becomes 4, and 4 is broadcast under UPDATE_BATCH.
                        prefs.noCount = prefs.noCount + 1
                        intent.putExtra(UPDATE_BATCH, prefs.noCount)
                    }
                    "PaymentReceived" -> {
                        // getDouble also accepts a numeric string and throws if the value is not
                        // numeric.
                        val tripCost: Double =
                            data.getDouble("trip_cost")
                        val customerName: String = data.getString("customer_name")
                        intent.putExtra(Constants.TRIP_COST, tripCost)
                        intent.putExtra(Constants.customer_NAME, customerName)
                    }
                    "NewLogin" -> {
                        intent.putExtra(SHOW_LAYOUT, NEW_LOGIN)
                    }
                    "TripCancelledByCustomer" -> {
                        intent.putExtra(SHOW_LAYOUT, CANELLED)
                        intent.putExtra(CANCELLED_MESSAGE, CUSTOMER_HAS_CANCELLED_BOOKING)
                    }

                }
            } else {
                // These strict getters throw on any missing key, so one absent field skips both
                // the timer and the broadcast for the whole trip.
                val customerId: Int = data.getInt("customer_id")
                val customerName: String? = data.getString("customer_name")
                val customerContact: String? = data.getString("customer_contact")
                val pickupLocation: String? = data.getString("pickup_location")
                // Coordinates and estimates arrive as strings; non-numeric text throws
                // NumberFormatException, which the catch below also absorbs.
                val pickupLat: Double? = data.getString("pickup_latitude")?.toDouble()
                val pickupLong: Double? = data.getString("pickup_longitude")?.toDouble()
                val destinationLat: Double? =
                    data.getString("destination_latitude")?.toDouble()
                val destinationLong: Double? =
                    data.getString("destination_longitude")?.toDouble()
                val estDistance: Double? = data.getString("est_distance")?.toDouble()
                val estFare: Double? = data.getString("est_price")?.toDouble()
                val destinationLocation: String? = data.getString("destination_location")
                val tripRequestId: Int = data.getInt("trip_request_id")
                val customerImage: String? = data.getString("customer_image")

                // The timer starts only after every field has parsed, so a malformed trip push
                // starts no timer.
                RejectTripService.startRejectTripTimer(context, tripRequestId.toString())

                intent.putExtra(SHOW_LAYOUT, "show_trip_info")
                intent.putExtra(CUSTOMER_ID, customerId)
                intent.putExtra(CUSTOMER_NAME, customerName)
                intent.putExtra(CUSTOMER_CONTACT, customerContact)
                intent.putExtra(PICKUP_LOCATION, pickupLocation)
                intent.putExtra(DESTINATION_LOCATION, destinationLocation)
                intent.putExtra(TRIP_REQUEST_ID, tripRequestId)
                intent.putExtra(PICKUP_LAT, pickupLat)
                intent.putExtra(PICKUP_LONG, pickupLong)
                intent.putExtra(EST_DISTANCE, estDistance)
                intent.putExtra(EST_FARE, estFare)
                intent.putExtra(DESTINATION_LAT, destinationLat)
                intent.putExtra(DESTINATION_LONG, destinationLong)
                // Only the image string goes through getEmptyIfNull; the other strings are passed
                // on as read.
                intent.putExtra(CUSTOMER_IMAGE, customerImage.getEmptyIfNull())
            }
            // LocalBroadcastManager delivers only within this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        } catch (exception: Exception) {
            // The error is logged to Logcat and standard output and not rethrown, so the handler
            // returns normally to OneSignal.
            Log.e("Notification Exception", exception.message ?: exception.toString())
            println("Notification Exception: $exception")
        }
    }

}
