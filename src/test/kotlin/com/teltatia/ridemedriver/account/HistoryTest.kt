/*
 * Drives HistoryActivity against the test backend as a freshly logged-in driver. The first test
 * creates an ended trip, waits for its row, and clicks it to open the detail. It then recreates
 * the activity to check that the nav destination survives, both on the detail and, after back, on
 * the list. The second test swaps the driver's token so the first fetch fails with a toast, then
 * restores the token. It stops and restarts the activity and checks that the working fetch adds no
 * second toast.
 */
package com.teltatia.ridemedriver.account

import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import backend.TRIP_ENDED
import backend.createTripRequest
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.ui.activity.history.HistoryActivity
import com.teltatia.ridemedriver.ui.activity.history.HistoryViewModel
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A finished trip shows in the history list, and tapping it opens its details; a rotation keeps the screen shown, after back too. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @Test
    fun finishedTripShowsInListAndDetail() {
        val driver = logIn()
        val trip = Backend.server.createTripRequest(mapOf(
            "driver_id" to "${driver.id}", "customer_name" to "Sita Rai", "pickup_location" to "Thamel",
            "pickup_latitude" to "27.715", "pickup_longitude" to "85.312", "destination_location" to "Patan Durbar",
            "destination_latitude" to "27.673", "destination_longitude" to "85.325", "est_distance" to "5.126",
            "est_price" to "152.5"
        ))
        // The trip is switched to ended under the server's lock, the same lock the test helpers
        // use for backend state.
        synchronized(Backend.server) { trip.status = TRIP_ENDED }
        val controller = Robolectric.buildActivity(HistoryActivity::class.java).setup()
        val history = controller.get()
        val list = history.findViewById<RecyclerView>(R.id.rv_history)!!
        waitUntil("the trip row") { texts(list).contains("Sita Rai") }
        // 5.126 shows as 5.13 km and 152.5 as Rs 153, so the row rounds the price to whole rupees
        // and the distance to two decimals.
        assertTrue(texts(list).containsAll(listOf("Rs 153", "5.13 km")))
        // Position 0 is the one trip made above for this new driver.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("the trip detail") {
            history.findNavController(R.id.frag_history_nav_host).currentDestination?.id == R.id.detailedHIstoryFragment &&
                texts(history.window.decorView).contains("Patan Durbar")
        }
        assertTrue(texts(history.window.decorView).containsAll(listOf("Sita Rai", "Rs 153", "5.13 km", "Thamel")))
        // recreate() acts like a rotation, so the detail destination must come back from saved
        // state rather than from a new click.
        val turned = controller.recreate().get()
        assertEquals(R.id.detailedHIstoryFragment, turned.findNavController(R.id.frag_history_nav_host).currentDestination?.id)
        // Back pops the detail; the list must then stay the destination across another recreate
        // and still show the trip.
        turned.onBackPressed()
        waitUntil("the list") { turned.findNavController(R.id.frag_history_nav_host).currentDestination?.id == R.id.historyList }
        val rotated = controller.recreate().get()
        assertEquals(R.id.historyList, rotated.findNavController(R.id.frag_history_nav_host).currentDestination?.id)
        waitUntil("the list again") { texts(rotated.findViewById<RecyclerView>(R.id.rv_history)!!).contains("Sita Rai") }
    }

    /** A failed fetch is shown once: coming back to the list (the fetch now works) does not show it again. */
    @Test
    fun failedFetchIsNotShownAgainOnReturn() {
        val driver = logIn()
        val token = driver.token
        // With a token the server does not hold, the first history fetch is rejected and the
        // activity shows one toast.
        synchronized(Backend.server) { driver.token = "logged-in-elsewhere" }
        val controller = Robolectric.buildActivity(HistoryActivity::class.java).setup()
        waitUntil("the error") { ShadowToast.shownToastCount() == 1 }
        synchronized(Backend.server) { driver.token = token }
        // The ViewModel outlives the stop and restart, so its tripResponse shows when the later,
        // working fetch has landed.
        val viewModel = ViewModelProviders.of(controller.get())[HistoryViewModel::class.java]
        // The activity cycles through pause, stop and restart without being recreated, so any
        // error the ViewModel still holds could be shown again; the count must stay at one.
        controller.pause().stop().restart().start().resume()
        waitUntil("the empty list") { viewModel.tripResponse.value != null }
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
