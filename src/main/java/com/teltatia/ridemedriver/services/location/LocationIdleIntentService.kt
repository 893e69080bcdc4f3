/*
 * Sends the driver's position to the server through AppRepository, marked as either on a trip or
 * idle. The companion helpers start the service with one of two actions. onHandleIntent removes
 * the previous callback, sets the shared isOnTrip flag and, only if the network is connected and
 * prefs report online, registers a new fused-location callback. Each fix then goes to
 * saveLocationOnServer with "1" and the trip id, or "0" and a blank id. Both isOnTrip and
 * locationCallback live in the companion, so every service instance in the process sees them.
 */
package com.teltatia.ridemedriver.services.location

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.internal.networkutils.NetworkUtils
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.utils.AppUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * These two actions are the only ones onHandleIntent acts on; any other action, or a null intent,
 * only removes the previous callback.
 */
const val ACTION_LOCATION_IDLE = "com.teltatia.ridemedriver.action.LOCATION_IDLE"
const val ACTION_LOCATION_ON_TRIP = "com.teltatia.ridemedriver.action.LOCATION_ON_TRIP"

/**
 * Key for the trip id that startLocationTrip puts in the intent and onHandleIntent reads back.
 */
const val EXTRA_TRIP_REQUEST_ID = "com.teltatia.ridemedriver.extra.EXTRA_TRIP_REQUEST_ID"

/**
 * 5 * 2000 gives 10000 ms, the regular interval handed to the location request.
 */
const val UPDATE_INTERVAL = (5 * 2000).toLong()
// Every 5 seconds
const val FASTEST_UPDATE_INTERVAL = (5 * 1000).toLong()

const val LOCATION_RECEIVER = "com.teltatia.ridemedriver.receiver"

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 *
 */
class LocationIdleIntentService : IntentService("LocationIdleIntentService"), KodeinAware {

    /**
     * The repository, network check and prefs below are resolved from this container when first
     * accessed.
     */
    override val kodein: Kodein by closestKodein()

    private val repository: AppRepository by instance()
    private val networkUtils: NetworkUtils by instance()
    private val prefs: Prefs by instance()

    /**
     * Lazy, so the client is built on first use inside onHandleIntent, when the service already
     * has a context to pass in.
     */
    private val fusedLocationProviderClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(this)
    }

    /**
     * Updates are requested every 10 seconds (UPDATE_INTERVAL) but may arrive as often as every 5
     * seconds (FASTEST_UPDATE_INTERVAL) when another client asks for faster fixes.
     */
    private val locationRequest: LocationRequest by lazy {
        LocationRequest.create().apply {
            interval = UPDATE_INTERVAL
            fastestInterval = FASTEST_UPDATE_INTERVAL
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    private val TAG: String by lazy {
        LocationIdleIntentService::class.java.simpleName
    }


    override fun onHandleIntent(intent: Intent?) {
        // The callback an earlier intent registered stops before this one decides what to track.
        locationCallback?.let { fusedLocationProviderClient.removeLocationUpdates(it) }
        when (intent?.action) {
            ACTION_LOCATION_IDLE -> {
                // Set before the new callback is registered, so the guard inside each callback
                // matches the mode just chosen.
                isOnTrip = false
                handleIsNotOnTrip()
            }
            ACTION_LOCATION_ON_TRIP -> {
                isOnTrip = true
                // Only startLocationTrip sets this extra. An ACTION_LOCATION_ON_TRIP intent sent
                // without it gives a null here, and the !! below then throws.
                val tripRequestId = intent.getStringExtra(EXTRA_TRIP_REQUEST_ID)
                handleIsOnTrip(tripRequestId!!)
            }
        }
    }

    /**
     * Callers assign locationCallback just before calling this, so the !! holds on both paths.
     * Fixes are delivered on the main looper, not on the service's worker thread.
     */
    private fun initFusedLocationClient() {
        fusedLocationProviderClient.requestLocationUpdates(
            locationRequest,
            locationCallback!!,
            Looper.getMainLooper()
        )
    }

    private fun handleIsOnTrip(tripRequestId: String) {
        // Tracking starts only when connected and the stored online status equals the online
        // string resource. Otherwise the callback is cleared, nothing is tracked, and the next
        // intent has nothing to remove.
        if (networkUtils.isNetworkConnected() && (prefs.onlineStatus == getString(R.string.online))) {
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {

                    AppUtils.showLog(
                        TAG,
                        "is on trip latitude: ${locationResult?.lastLocation?.latitude} lognitude: ${locationResult?.lastLocation?.longitude}"
                    )

                    // A fix that reaches this callback after the flag has switched to idle is
                    // logged but not sent.
                    if (isOnTrip) {
                        locationResult?.let {
                            val latitude = it.lastLocation.latitude.toString()
                            val longitude = it.lastLocation.longitude.toString()
                            val bearing = it.lastLocation.bearing.toString()
                            // "1" marks the position as in trip and ties it to the id captured
                            // when this callback was built.
                            saveLocationOnServer(latitude, longitude, bearing, "1", tripRequestId)
                        }
                    }
                    super.onLocationResult(locationResult)
                }
            }
            initFusedLocationClient()
        } else {
            locationCallback = null
        }
    }

    private fun handleIsNotOnTrip() {
        if (networkUtils.isNetworkConnected() && (prefs.onlineStatus == getString(R.string.online))) {
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {

                    AppUtils.showLog(
                        TAG,
                        "is not on trip latitude: ${locationResult?.lastLocation?.latitude} lognitude: ${locationResult?.lastLocation?.longitude}"
                    )

                    // The mirror of the on-trip guard: this callback stops reporting once isOnTrip
                    // is true.
                    if (!isOnTrip) {
                        locationResult?.let {
                            val latitude = it.lastLocation.latitude.toString()
                            val longitude = it.lastLocation.longitude.toString()
                            val bearing = it.lastLocation.bearing.toString()
                            // "0" marks the driver as idle, with a single space in place of a trip
                            // id.
                            saveLocationOnServer(latitude, longitude, bearing, "0", " ")
                        }
                    }
                    super.onLocationResult(locationResult)
                }
            }
            initFusedLocationClient()
        } else {
            locationCallback = null
        }
    }

    /**
     * Fire-and-forget: the Disposable from subscribeBy is not kept, a Result.Error is ignored, and
     * a stream error is only logged.
     */
    private fun saveLocationOnServer(
        latitude: String,
        longitude: String,
        bearing: String,
        isInTrip: String,
        tripRequestId: String
    ) {
        AppUtils.showLog(
            TAG,
            "saveDriverLocation isInTrip = $isInTrip tripRequestId = $tripRequestId"
        )
        repository.saveDriverLocation(
            latitude,
            longitude,
            bearing,
            isInTrip,
            tripRequestId
        )
            .subscribeBy(onNext = { result ->
                when (result) {
                    is Result.Success -> {
                        AppUtils.showLog(
                            TAG,
                            "saveDriverLocation success isInTrip = $isInTrip tripRequestId = $tripRequestId"
                        )
                    }
                    is Result.Error -> {

                    }
                }
            }, onError = { throwable ->
                AppUtils.showErrorLog(TAG, throwable.message.toString())
            })
    }


    companion object {
        /**
         * Lives in the companion, so it is shared by every callback this process registers.
         */
        private var isOnTrip: Boolean = false

        /**
         * In the companion, so the intent after it (handled by another instance) can remove it.
         */
        private var locationCallback: LocationCallback? = null

        /**
         * JvmStatic lets Java callers invoke this directly on the class.
         */
        @JvmStatic
        fun startLocationIdle(context: Context) {
            val intent = Intent(context, LocationIdleIntentService::class.java).apply {
                action = ACTION_LOCATION_IDLE
            }
            // Each call queues another intent; the IntentService handles queued intents one at a
            // time in order.
            context.startService(intent)
        }

        /**
         * The id passed here is the one later sent with every on-trip fix.
         */
        @JvmStatic
        fun startLocationTrip(context: Context, tripRequestId: String) {
            val intent = Intent(context, LocationIdleIntentService::class.java).apply {
                action = ACTION_LOCATION_ON_TRIP
                putExtra(EXTRA_TRIP_REQUEST_ID, tripRequestId)
            }
            context.startService(intent)
        }
    }
}
