/*
 * Handles a tap on a OneSignal push by opening MapsActivity with the push's trip details as
 * extras. The notification's additional data JSON is read field by field with null fallbacks, and
 * numeric fields are converted to Int or Double. When a trip request id is present, the
 * reject-trip timer starts before the activity launches. The extra keys declared here are shared
 * with the received handler in the same package, so MapsActivity reads the same names whether a
 * trip arrives by tap or by in-app broadcast.
 */
package com.teltatia.ridemedriver.notification

import android.content.Context
import android.content.Intent
import com.teltatia.ridemedriver.services.rejectbooking.RejectTripService
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import timber.log.Timber

/**
 * Keys for the extras written by both notification handlers; a receiver must look up these string
 * values.
 */
const val CUSTOMER_ID = "CUSTOMER_ID"

const val CUSTOMER_NAME = "CUSTOMER_NAME"

const val CUSTOMER_CONTACT = "CUSTOMER_CONTACT"

const val PICKUP_LOCATION = "PICKUP_LOCATION"

const val DESTINATION_LOCATION = "DESTINATION_LOCATION"

const val SHOW_LAYOUT = "SHOW_LAYOUT"

const val TRIP_REQUEST_ID = "TRIP_REQUEST_ID"

const val PICKUP_LAT = "PICKUP_LAT"

const val PICKUP_LONG = "PICK_LONG"

const val EST_DISTANCE = "EST_DISTANCE"

const val EST_FARE = "EST_FARE"

const val DESTINATION_LAT = "DESTINATION_LAT"

const val DESTINATION_LONG = "DESTINATION_LONG"

const val CUSTOMER_IMAGE = "CUSTOMER_IMAGE"

const val UPDATE_BATCH = "UPDATE_BATCH"

const val NOTIFICATION_TYPE = "NOTIFICATION_TYPE"

class BikeTaxiAppNotificationOpenedHandler(val context: Context) :
    OneSignal.NotificationOpenedHandler {
    /**
     * Class simple name, computed once on first access.
     */
    val TAG: String by lazy {
        BikeTaxiAppNotificationOpenedHandler::class.java.simpleName
    }

    override fun notificationOpened(result: OSNotificationOpenResult?) {
        val intent = Intent(context, MapsActivity::class.java)
        // A null result, notification or payload collapses to null data, which makes every field
        // below null instead of throwing.
        val additionalData = result?.notification?.payload?.additionalData

        Timber.d(additionalData.toString())

        val customerId = additionalData?.optString("customer_id", null)?.toInt()
        val customerName = additionalData?.optString("customer_name", null)
        val customerContact = additionalData?.optString("customer_contact", null)
        val pickupLocation = additionalData?.optString("pickup_location", null)
        val pickupLat = additionalData?.optString("pickup_latitude", null)?.toDouble()
        val pickupLong = additionalData?.optString("pickup_longitude", null)?.toDouble()
        val destinationLat =
            additionalData?.optString("destination_latitude", null)?.toDouble()
        val destinationLong =
            additionalData?.optString("destination_longitude", null)?.toDouble()
        val estDistance = additionalData?.optString("est_distance", null)?.toDouble()
        val estFare = additionalData?.optString("est_price", null)?.toDouble()
        val destinationLocation = additionalData?.optString("destination_location", null)
        val tripRequestId = additionalData?.optString("trip_request_id", null)?.toInt()
        val customerImage = additionalData?.optString("customer_image", null)

        // Missing keys read as null; only a push that carries a trip starts the timer and the
        // trip-info screen.
        if (tripRequestId != null) RejectTripService.startRejectTripTimer(context, tripRequestId.toString())

        intent.flags =
            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // Nullable Int and Double values are boxed and go through the Serializable putExtra
        // overload, so an absent field is stored as a null extra instead of being left out.
        intent.putExtra(CUSTOMER_ID, customerId)
        // SHOW_LAYOUT is set only for trip pushes; for example, a payload without trip_request_id
        // opens the map with no layout hint and starts no timer.
        if (tripRequestId != null) intent.putExtra(SHOW_LAYOUT, "show_trip_info")
        intent.putExtra(CUSTOMER_NAME, customerName)
        intent.putExtra(CUSTOMER_CONTACT, customerContact)
        intent.putExtra(PICKUP_LOCATION, pickupLocation)
        intent.putExtra(DESTINATION_LOCATION, destinationLocation)
        // Unlike the other fields, the id is added only when present, so the key's absence marks a
        // push without a trip.
        tripRequestId?.let { intent.putExtra(TRIP_REQUEST_ID, it) }
        intent.putExtra(PICKUP_LAT, pickupLat)
        intent.putExtra(PICKUP_LONG, pickupLong)
        intent.putExtra(EST_DISTANCE, estDistance)
        intent.putExtra(EST_FARE, estFare)
        intent.putExtra(DESTINATION_LAT, destinationLat)
        intent.putExtra(DESTINATION_LONG, destinationLong)
        intent.putExtra(CUSTOMER_IMAGE, customerImage)

        // Replaces the flags set above
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, which
        // the final flags keep; REORDER_TO_FRONT brings an already running MapsActivity forward
        // instead of stacking a new one.
        context.startActivity(intent)
    }
}
