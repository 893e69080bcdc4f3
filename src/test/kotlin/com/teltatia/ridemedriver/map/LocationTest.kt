/*
 * Tests LocationIdleIntentService with simulated GPS fixes. Opening the map starts the service in
 * idle mode. Then startLocationIdle and startLocationTrip queue new starts, which
 * runStartedService runs by hand on the test thread. fix moves a shared clock forward and feeds a
 * location to the shadow LocationManager. The fix reaches the server as the driver's position or
 * as a point in a started trip's route. The map camera follows it. Each check of server state
 * takes the Backend.server lock.
 */
package com.teltatia.ridemedriver.map

import com.teltatia.ridemedriver.tripFor
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import backend.Driver
import backend.TRIP_ENDED
import backend.TRIP_STARTED
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.services.location.LocationIdleIntentService
import com.teltatia.ridemedriver.signedUpDriver
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    /**
     * The simulated clock used for fix timestamps. Each fix moves it forward by 120000 ms, so
     * successive fixes are always newer.
     */
    private var time = 1_000_000L

    private fun fix(lat: Double, lng: Double) {
        time += 120_000
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; this.time = time })
    }

    private fun runStartedService() {
        // Drains every queued service start and keeps only the last one. last() throws if no start
        // was queued.
        val intent = generateSequence { shadowOf(app).nextStartedService }.last()
        assertEquals(LocationIdleIntentService::class.java.name, intent.component!!.className)
        // Runs the intent synchronously on the test thread, so the service's location request is
        // in place before the next fix.
        Robolectric.buildIntentService(LocationIdleIntentService::class.java, intent).create().handleIntent()
    }

    /**
     * The trip is marked as started under the server lock; the tests use started trips to see
     * fixes reach its route.
     */
    private fun startedTrip(driver: Driver) = synchronized(Backend.server) { tripFor(driver).apply { status = TRIP_STARTED } }

    /** Fixes go to the server (idle, then into the running trip's route), the camera follows, locate-me. */
    @Test
    fun fixesReachTheServerAndTheMap() {
        val driver = signedUpDriver()
        val maps = openMap(driver).get()
        // The queued start here comes from opening the map, which is checked to be
        // LocationIdleIntentService.
        runStartedService()
        fix(27.7172, 85.324)
        waitUntil("the idle fix on the server") { synchronized(Backend.server) { driver.latitude == 27.7172 && driver.longitude == 85.324 } }
        // The first fix centres the camera on it at zoom 14.
        assertEquals(LatLng(27.7172, 85.324), maps.mMap!!.cameraPosition.target)
        assertEquals(14f, maps.mMap!!.cameraPosition.zoom)

        // The camera is moved away first, so the locate-me click can be seen bringing it back to
        // the fix at zoom 16.
        maps.mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(0.0, 0.0), 5f))
        maps.findViewById<View>(R.id.fab_my_location)!!.performClick()
        assertEquals(LatLng(27.7172, 85.324), maps.mMap!!.cameraPosition.target)
        assertEquals(16f, maps.mMap!!.cameraPosition.zoom)

        val trip = startedTrip(driver)
        LocationIdleIntentService.startLocationTrip(maps, trip.id.toString())
        runStartedService()
        fix(27.705, 85.31)
        // Once in trip mode, the fix is added to the trip's route as exactly one latitude and
        // longitude pair.
        waitUntil("the trip route") { synchronized(Backend.server) { trip.route.toList() == listOf(27.705 to 85.31) } }
    }

    /** The location service tracks nothing without a network (NetworkUtils) or while switched offline. */
    @Test
    fun noFixesGoOutOfflineOrWithoutNetwork() {
        val driver = signedUpDriver()
        val maps = openMap(driver).get()
        val trip = startedTrip(driver)
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        // The current network is saved so it can be restored after the no-network step.
        val network = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        LocationIdleIntentService.startLocationTrip(maps, trip.id.toString())
        runStartedService()
        // This fix arrives with no network, so it must not reach the route.
        fix(27.701, 85.301)
        shadowOf(manager).setActiveNetworkInfo(network)
        // The click turns the driver offline, so the next fix must also not be tracked.
        val switch = maps.findViewById<SwitchCompat>(R.id.switcher)!!.apply { performClick() }
        LocationIdleIntentService.startLocationTrip(maps, trip.id.toString())
        runStartedService()
        fix(27.702, 85.302)
        // The second click turns the driver online again; only the fix after it may reach the
        // route.
        switch.performClick()
        LocationIdleIntentService.startLocationTrip(maps, trip.id.toString())
        runStartedService()
        fix(27.703, 85.303)
        waitUntil("the online fix") { synchronized(Backend.server) { trip.route.isNotEmpty() } }
        // Only the third fix is in the route, which proves that the first two were dropped.
        assertEquals(listOf(27.703 to 85.303), synchronized(Backend.server) { trip.route.toList() })
    }

    /** Each start of the service stops the updates the last one asked for, so a finished trip gets no fixes. */
    @Test
    fun aNewStartStopsTheEarlierUpdates() {
        val driver = signedUpDriver()
        val maps = openMap(driver).get()
        val first = startedTrip(driver)
        LocationIdleIntentService.startLocationTrip(maps, first.id.toString())
        runStartedService()
        LocationIdleIntentService.startLocationIdle(maps)
        // The idle start must stop the trip updates that the start before it asked for.
        runStartedService()
        synchronized(Backend.server) { first.status = TRIP_ENDED }
        val second = startedTrip(driver)
        // Still open on the server, so a fix sent for it would be kept.
        synchronized(Backend.server) { first.status = TRIP_STARTED }
        LocationIdleIntentService.startLocationTrip(maps, second.id.toString())
        runStartedService()
        fix(27.704, 85.304)
        waitUntil("the second trip's route") { synchronized(Backend.server) { second.route.isNotEmpty() } }
        // The half-second wait lets any late fix for the first trip arrive before checking that
        // its route stayed empty.
        Thread.sleep(500)
        assertEquals(emptyList<Pair<Double, Double>>(), synchronized(Backend.server) { first.route.toList() })
    }
}
