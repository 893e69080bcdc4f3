package com.teltatia.ridemedriver.account

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import backend.TRIP_ENDED
import backend.createTripRequest
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.ui.activity.history.HistoryActivity
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 9: a finished trip shows in the history list, and tapping it opens its details. */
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
        synchronized(Backend.server) { trip.status = TRIP_ENDED }
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rv_history)!!
        waitUntil("the trip row") { texts(list).contains("Sita Rai") }
        assertTrue(texts(list).containsAll(listOf("Rs 153", "5.13 km")))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("the trip detail") {
            history.findNavController(R.id.frag_history_nav_host).currentDestination?.id == R.id.detailedHIstoryFragment &&
                texts(history.window.decorView).contains("Patan Durbar")
        }
        assertTrue(texts(history.window.decorView).containsAll(listOf("Sita Rai", "Rs 153", "5.13 km", "Thamel")))
    }
}
