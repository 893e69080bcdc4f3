package com.teltatia.ridemedriver.internal.networkutils

import android.content.Context
import android.location.LocationManager

/**
 * Reports whether location is on, through the GPS or the network provider. It does not ask the
 * user to turn location on.
 */
class GpsUtils(context: Context) {

    private val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun turnGPSOn(onGpsListener: OnGpsListener) {
        onGpsListener.gpsStatus(
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        )
    }

    interface OnGpsListener {
        fun gpsStatus(isGPSEnable: Boolean)
    }
}
