package com.teltatia.ridemedriver.trip

import com.teltatia.ridemedriver.tripFor
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.navigation.findNavController
import backend.DECLINED
import backend.Driver
import backend.PENDING
import backend.Trip
import backend.tripRequestPush
import com.google.android.gms.maps.model.LatLng
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.internal.schedulers.Schedulers
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.pushData
import com.teltatia.ridemedriver.services.rejectbooking.RejectTripService
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.waitUntil
import io.reactivex.schedulers.Schedulers.trampoline
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Timer
import java.util.TimerTask

internal fun status(trip: Trip) = synchronized(Backend.server) { trip.status }

internal fun mapsScreen(intent: Intent? = null): MapsActivity {
    prefs.selectedLanguage = "ENGLISH"
    return Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get()
}

/** The screen the nav host shows, once it is [destination]. */
internal fun MapsActivity.screen(destination: Int): View {
    waitUntil("screen ${resources.getResourceEntryName(destination)}") {
        findNavController(R.id.navigation_main).currentDestination?.id == destination
    }
    val host = supportFragmentManager.findFragmentById(R.id.navigation_main)!!
    return host.childFragmentManager.primaryNavigationFragment!!.requireView()
}

/** A logged-in driver on the map screen who has just received a trip request by push. */
internal fun requested(): Pair<MapsActivity, Trip> {
    val trip = tripFor(logIn())
    val maps = mapsScreen()
    OneSignal.getNotificationReceivedHandler().notificationReceived(pushData(tripRequestPush(trip)))
    val accept = maps.screen(R.id.acceptUserFragment)
    waitUntil("the customer's name") { "Sita Sharma" in texts(accept) }
    return maps to trip
}

/** The map screen restored on the system's sticky connectivity broadcast in [state], with the backend trip at [backendStatus]. */
internal fun restored(state: DriverAppStates, backendStatus: String): Pair<MapsActivity, Trip> {
    val trip = tripFor(logIn())
    synchronized(Backend.server) { trip.status = backendStatus }
    prefs.customerRequestInfo = CustomerRequestInfo(trip.customer.id, trip.customer.name, trip.customer.contact,
        trip.pickupLocation, trip.destinationLocation, trip.id, trip.pickupLatitude, trip.pickupLongitude,
        trip.destinationLatitude, trip.destinationLongitude, trip.estDistance, trip.estPrice, trip.customer.image)
    prefs.curentTripStatus = state.name
    app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    return mapsScreen() to trip
}

/** A trip request by push. */
@RunWith(RobolectricTestRunner::class)
class TripRequestTest {
    /** The received handler's broadcast opens the accept screen and drops the pickup pin. */
    @Test
    fun pushShowsTheAcceptScreenAndThePickupPin() {
        val (maps, trip) = requested()
        assertEquals(listOf("Sita Sharma", "Thamel", "Patan", "Rs ${trip.estPrice.toInt()}"),
            listOf(R.id.tv_username, R.id.tv_pickup, R.id.tv_drop, R.id.tv_price).map {
                texts(maps.screen(R.id.acceptUserFragment).findViewById(it)!!).single()
            })
        assertEquals(listOf(LatLng(27.715, 85.312)), maps.mMap!!.markers.map { it.position })
    }

    /** The opened handler starts the map screen with the request's extras. */
    @Test
    fun openedPushShowsTheRequestOnTheMapScreen() {
        val trip = tripFor(logIn())
        OneSignal.getNotificationOpenedHandler().notificationOpened(OSNotificationOpenResult().apply {
            notification = pushData(tripRequestPush(trip))
        })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        val maps = mapsScreen(intent)
        waitUntil("the request") { "Sita Sharma" in texts(maps.screen(R.id.acceptUserFragment)) }
    }

    /** RejectTripService declines an unanswered request after 15 s ("Timeout"), not once stopRejectTripTrimer ran, though a new request follows. */
    @Test
    fun unansweredRequestIsDeclinedAfter15SecondsUnlessStopped() {
        val (maps, trip) = requested()
        app.kodein.direct.instance<Schedulers>().subscribeOn = trampoline()
        val stopped = runRejectService()
        RejectTripService.stopRejectTripTrimer(maps)
        OneSignal.getNotificationReceivedHandler().notificationReceived(pushData(tripRequestPush(trip)))
        val timer = runRejectService()
        stopped.task?.run()
        assertEquals(PENDING, status(trip))
        assertEquals(15_000L, timer.delay)
        timer.task!!.run()
        assertEquals(DECLINED to "No response", synchronized(Backend.server) { trip.status to trip.declineReason })
        maps.screen(R.id.startFragment)
        assertEquals("Timeout", ShadowToast.getTextOfLatestToast())
    }

    /** Runs the RejectTripService intents started since the last call, each in a new instance with a timer that keeps what it is given; gives the last timer. */
    private fun runRejectService(): KeptTimer = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.component?.className == RejectTripService::class.java.name }.toList().map { start ->
            val service = Robolectric.buildIntentService(RejectTripService::class.java, start).create()
            KeptTimer().also { timer ->
                RejectTripService::class.java.getDeclaredField("timer\$delegate").apply { isAccessible = true }
                    .set(service.get(), lazyOf(timer))
                service.handleIntent()
            }
        }.last()

    private class KeptTimer : Timer(true) {
        var task: TimerTask? = null
        var delay = 0L
        override fun schedule(task: TimerTask, delay: Long) {
            this.task = task
            this.delay = delay
        }

        override fun cancel() {
            task = null
            super.cancel()
        }
    }
}
