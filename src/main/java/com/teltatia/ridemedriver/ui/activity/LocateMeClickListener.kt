/*
 * On click, asks the fused location provider for the device's last known location. When a location
 * is available, it animates the activity's map camera to that point at zoom level 16. Otherwise it
 * shows a short toast.
 */
package com.teltatia.ridemedriver.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.Toast
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng

internal class LocateMeClickListener(private val activity: MapsActivity) : View.OnClickListener {

    /**
     * No location permission check happens here and the lint warning is suppressed, so permission
     * must already be granted before clicks arrive.
     */
    @SuppressLint("MissingPermission")
    override fun onClick(v: View?) {
        val fusedLocationClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(activity)
        fusedLocationClient.lastLocation
            .addOnCompleteListener { task ->
                if (!task.isSuccessful || task.result == null) {
                    Toast.makeText(
                        activity,
                        "We couldn't determine your location",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val latitude = task.result!!.latitude
                    val longitude = task.result!!.longitude
                    val yourLocation = LatLng(latitude, longitude)
                    val cameraUpdate =
                        CameraUpdateFactory.newLatLngZoom(yourLocation, 16f)
                    // mMap is null until the map is ready, and in that case the camera does not
                    // move.
                    activity.mMap?.animateCamera(cameraUpdate)
                }
            }
    }
}
