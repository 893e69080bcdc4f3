/*
 * Ties fused location updates to a lifecycle. The constructor registers the object as an observer;
 * updates then start on each ON_RESUME and stop on ON_PAUSE, and all of them go to the given
 * callback.
 */
package com.teltatia.ridemedriver.utils

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest

private const val SMALLEST_DISPLACEMENT = 35f

class LifecycleBoundLocationManager(
    lifecycleOwner: LifecycleOwner,
    private val fusedLocationProviderClient: FusedLocationProviderClient,
    private val locationCallback: LocationCallback
) : LifecycleObserver {

    /**
     * Both intervals are 60000 ms with high accuracy, so updates arrive at most about once a
     * minute.
     */
    private val locationRequest = LocationRequest().apply {
        var locationInterval = 60000L
        interval = locationInterval
        fastestInterval = locationInterval
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        // The permission check is suppressed, so location permission must be granted before the
        // owner resumes. A null Looper runs the callback on the calling thread's looper.
        fusedLocationProviderClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            null
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun removeLocationUpdates() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }
}
