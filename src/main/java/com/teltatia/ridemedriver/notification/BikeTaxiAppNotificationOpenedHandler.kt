package com.teltatia.ridemedriver.notification

import android.content.Context
import android.content.Intent
import com.teltatia.ridemedriver.services.rejectbooking.RejectTripService
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import timber.log.Timber

class BikeTaxiAppNotificationOpenedHandler(val context: Context) :
    OneSignal.NotificationOpenedHandler {
    val TAG: String by lazy {
        BikeTaxiAppNotificationOpenedHandler::class.java.simpleName
    }

    override fun notificationOpened(result: OSNotificationOpenResult?) {
        val intent = Intent(context, MapsActivity::class.java)
        val additionalData = result?.notification?.payload?.additionalData

        Timber.d(additionalData.toString())

        val customerId = additionalData?.getInt("customer_id")
        val customerName = additionalData?.getString("customer_name")
        val customerContact = additionalData?.getString("customer_contact")
        val pickupLocation = additionalData?.getString("pickup_location")
        val pickupLat = additionalData?.getString("pickup_latitude")?.toDouble()
        val pickupLong = additionalData?.getString("pickup_longitude")?.toDouble()
        val destinationLat =
            additionalData?.getString("destination_latitude")?.toDouble()
        val destinationLong =
            additionalData?.getString("destination_longitude")?.toDouble()
        val estDistance = additionalData?.getString("est_distance")?.toDouble()
        val estFare = additionalData?.getString("est_price")?.toDouble()
        val destinationLocation = additionalData?.getString("destination_location")
        val tripRequestId = additionalData?.getInt("trip_request_id")
        val customerImage = additionalData?.getString("customer_image")

        // A null tripRequestId becomes the string "null" here, so the timer is still started.
        RejectTripService.startRejectTripTimer(context, tripRequestId.toString())

        // These flags and the ones added next are all discarded by the later assignment to
        // intent.flags.
        intent.flags =
            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        intent.putExtra(CUSTOMER_ID, customerId)
        intent.putExtra(SHOW_LAYOUT, "show_trip_info")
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
        intent.putExtra(CUSTOMER_IMAGE, customerImage)

        // Replaces the flags set above
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
