package com.teltatia.ridemedriver.trip

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentFactory
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import backend.ACCEPTED
import backend.ARRIVED
import backend.CANCELLED
import backend.DECLINED
import backend.DeclineMessage
import backend.TRIP_ENDED
import backend.TRIP_STARTED
import backend.Trip
import backend.tripRequestPush
import com.google.android.gms.maps.model.LatLng
import com.ncorti.slidetoact.SlideToActView
import com.onesignal.OneSignal
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.pushData
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.tripFor
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.review.ReviewActivity
import com.teltatia.ridemedriver.utils.CustumAlertDialog
import com.teltatia.ridemedriver.utils.ManageAppPermissions
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A trip from acceptance to the review screen. */
@RunWith(RobolectricTestRunner::class)
class TripFlowTest {
    @Test
    fun acceptOpensThePickupScreen() {
        val (maps, trip) = requested()
        maps.screen(R.id.acceptUserFragment).findViewById<View>(R.id.btn_accept)!!.performClick()
        waitUntil("accepted") { status(trip) == ACCEPTED }
        val pickup = maps.screen(R.id.pickUpFragment)
        waitUntil("the customer") { texts(pickup).containsAll(listOf("Sita Sharma", "Thamel")) }
    }

    /** Two taps on Accept for a request the customer has withdrawn report two refusals, not more. */
    @Test
    fun acceptTappedTwiceReportsEachRefusalOnce() {
        val (maps, trip) = requested()
        synchronized(Backend.server) { trip.status = CANCELLED }
        val accept = maps.screen(R.id.acceptUserFragment).findViewById<View>(R.id.btn_accept)!!
        val before = ShadowToast.shownToastCount()
        accept.performClick()
        waitUntil("the refusal") { ShadowToast.shownToastCount() - before >= 1 }
        accept.performClick()
        waitUntil("the second refusal") { ShadowToast.shownToastCount() - before >= 2 }
        runCatching { waitUntil("a third", 1_000) { ShadowToast.shownToastCount() - before > 2 } }
        assertEquals(2, ShadowToast.shownToastCount() - before)
    }

    @Test
    fun declineWithAReasonFromTheServer() {
        val (maps, trip) = requested()
        maps.screen(R.id.acceptUserFragment).findViewById<View>(R.id.btn_decline)!!.performClick()
        val reasons = maps.screen(R.id.tripDeclineFragment).findViewById<RecyclerView>(R.id.rv_messages)!!
        waitUntil("the reasons") { texts(reasons).size == 4 }
        assertEquals("The pickup point is too far from me.", texts(reasons)[1])
        reasons.getChildAt(1).performClick()
        waitUntil("declined") { status(trip) == DECLINED }
        assertEquals("Pickup too far", synchronized(Backend.server) { trip.declineReason })
        maps.screen(R.id.startFragment)
        assertEquals(View.VISIBLE, maps.findViewById<View>(R.id.fab_my_location)!!.visibility)
    }

    /** In a long reason list, a checked reason keeps its mark and no other reason shows one as the rows are reused. */
    @Test
    fun aCheckedReasonKeepsItsMarkAlone() {
        val more = (5..24).map { DeclineMessage(it, "Reason $it", "Reason number $it.") }
        synchronized(Backend.server) { Backend.server.declineMessages += more }
        try {
            val (maps, _) = requested()
            maps.screen(R.id.acceptUserFragment).findViewById<View>(R.id.btn_decline)!!.performClick()
            val reasons = maps.screen(R.id.tripDeclineFragment).findViewById<RecyclerView>(R.id.rv_messages)!!
            waitUntil("the reasons") { reasons.adapter?.itemCount == 24 }
            reasons.getChildAt(0).performClick()
            fun checked() = (0 until reasons.childCount).map { reasons.getChildAt(it) }
                .filter { it.findViewById<View>(R.id.iv_check)!!.visibility == View.VISIBLE }
                .map { reasons.getChildAdapterPosition(it) }
            repeat(40) {
                reasons.scrollBy(0, 40)
                assertTrue(checked().all { it == 0 })
            }
            reasons.scrollBy(0, -100_000)
            assertEquals(listOf(0), checked())
        } finally {
            synchronized(Backend.server) { Backend.server.declineMessages -= more }
        }
    }

    /** Call (asking for the permission, explained or not, and no grant from an empty answer) and message the customer, then arrive (a push that carries no trip changes nothing); the route is drawn. */
    @Test
    fun pickupCallMessageAndArrive() {
        val (maps, trip) = restored(DriverAppStates.PickUp, ACCEPTED)
        val pickup = maps.screen(R.id.pickUpFragment)
        waitUntil("the customer") { "Sita Sharma" in texts(pickup) }
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true)
        pickup.findViewById<View>(R.id.cv_call_phone)!!.performClick()
        assertEquals(listOf(Manifest.permission.CALL_PHONE), shadowOf(maps).lastRequestedPermission.requestedPermissions.toList())
        assertFalse(ManageAppPermissions(maps, listOf(Manifest.permission.CALL_PHONE), 345) {}.processPermissionsResult(345, arrayOf(), IntArray(0)))
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        pickup.findViewById<View>(R.id.cv_call_phone)!!.performClick()
        val dial = shadowOf(maps).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "9811111111", dial.action to dial.data!!.schemeSpecificPart.trim())
        pickup.findViewById<View>(R.id.mcv_message_pick_up_fragment)!!.performClick()
        val sms = shadowOf(maps).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "sms:9811111111", sms.action to sms.data.toString())
        OneSignal.getNotificationReceivedHandler().notificationReceived(pushData(mapOf("notification_type" to "CustomNotification")))
        pickup.findViewById<View>(R.id.btn_notify_arrived)!!.performClick()
        waitUntil("arrived") { status(trip) == ARRIVED }
        maps.screen(R.id.tripFragment)
        waitUntil("the route") { maps.mMap!!.polylines.isNotEmpty() }
        assertEquals(listOf(LatLng(27.715, 85.312), LatLng(27.673, 85.325)), maps.mMap!!.polylines.single().points)
    }

    /** Cancel the booking with a reason. */
    @Test
    fun pickupCancelWithAReason() {
        val (maps, trip) = restored(DriverAppStates.PickUp, ACCEPTED)
        maps.screen(R.id.pickUpFragment).findViewById<View>(R.id.cv_cancel_booking_pick_up_fragment)!!.performClick()
        waitUntil("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // As the system recreates the showing dialog, through the no-argument constructor.
        FragmentFactory().instantiate(app.classLoader, CustumAlertDialog::class.java.name)
        dialog.findViewById<View>(R.id.tv_ok_custum_alert_dialog)!!.performClick()
        assertEquals(app.getString(R.string.give_reason), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_text_box_custum_alert_dialog)!!.setText("Customer not at pickup")
        dialog.findViewById<View>(R.id.tv_ok_custum_alert_dialog)!!.performClick()
        waitUntil("cancelled") { status(trip) == CANCELLED }
        assertEquals("Customer not at pickup", synchronized(Backend.server) { trip.cancelReason })
        maps.screen(R.id.startFragment)
    }

    /** The start slider starts the trip, route kept; restarted, the map screen offers the end slider, which leads to the code screen. */
    @Test
    fun slideToStartThenToEnd() {
        val (maps, trip) = restored(DriverAppStates.ArriveAtPickUp, ARRIVED)
        val screen = maps.screen(R.id.tripFragment)
        waitUntil("the places") { texts(screen).containsAll(listOf("Thamel", "Patan")) }
        val start = screen.findViewById<SlideToActView>(R.id.btn_swipe_start)!!
        val end = screen.findViewById<SlideToActView>(R.id.btn_swipe_end)!!
        start.completeSlider()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil("started") { status(trip) == TRIP_STARTED && end.visibility == View.VISIBLE }
        assertEquals(View.GONE, start.visibility)
        val restarted = mapsScreen()
        val again = restarted.screen(R.id.tripFragment)
        waitUntil("the end slider") { again.findViewById<View>(R.id.btn_swipe_end)!!.visibility == View.VISIBLE }
        assertEquals(View.GONE, again.findViewById<View>(R.id.btn_swipe_start)!!.visibility)
        waitUntil("the route") { restarted.mMap!!.polylines.isNotEmpty() }
        assertTrue(maps.mMap!!.polylines.isNotEmpty())
        again.findViewById<SlideToActView>(R.id.btn_swipe_end)!!.completeSlider()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        restarted.screen(R.id.otpCodeFragment)
    }

    /** On a map screen rebuilt from its saved state, a slide made before the trip is read back starts nothing and is put back. */
    @Test
    fun slideBeforeTheTripIsReadBack() {
        val (maps, trip) = requested()
        maps.screen(R.id.acceptUserFragment).findViewById<View>(R.id.btn_accept)!!.performClick()
        maps.screen(R.id.pickUpFragment).findViewById<View>(R.id.btn_notify_arrived)!!.performClick()
        maps.screen(R.id.tripFragment)
        val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(maps, it) }
        val again = Robolectric.buildActivity(MapsActivity::class.java).setup(state).get()
        val start = again.screen(R.id.tripFragment).findViewById<SlideToActView>(R.id.btn_swipe_start)!!
        start.completeSlider()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(ARRIVED to false, status(trip) to start.isCompleted())
    }

    /** The customer's code ends the trip and the review screen opens. */
    @Test
    fun customerCodeEndsTheTripAndOpensTheReview() {
        val (maps, trip) = restored(DriverAppStates.OtpCode, TRIP_STARTED)
        val screen = maps.screen(R.id.otpCodeFragment)
        val code = screen.findViewById<EditText>(R.id.et_otp_code)!!
        val submit = screen.findViewById<View>(R.id.btn_fragment_otp_code_submit)!!
        code.setText("12")
        submit.performClick()
        assertEquals(app.getString(R.string.enter_valid_otp_code), code.error)
        code.setText("%04d".format((trip.otp + 1) % 10000))
        submit.performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Invalid OTP code." }
        code.setText("%04d".format(trip.otp))
        submit.performClick()
        waitUntil("ended") { status(trip) == TRIP_ENDED }
        maps.screen(R.id.startFragment)
        val review = maps.nextActivity(ReviewActivity::class.java)
        assertEquals(listOf(trip.customer.id, trip.id, "sita.jpg"), review.intent.run {
            listOf(getIntExtra("CUSTOMER_TRIP_REQUEST_ID", 0), getIntExtra("CUSTOMER_ID", 0), getStringExtra("CUSTOMER_IMAGE"))
        })
        assertTrue("Sita Sharma" in texts(review.window.decorView))
    }

    /** A second trip in one session starts and ends as the first did; the locate-me button is back. */
    @Test
    fun aSecondTripRunsAsTheFirst() {
        val (maps, first) = restored(DriverAppStates.ArriveAtPickUp, ARRIVED)
        fun ride(trip: Trip) {
            val screen = maps.screen(R.id.tripFragment)
            screen.findViewById<SlideToActView>(R.id.btn_swipe_start)!!.completeSlider()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            waitUntil("started") { status(trip) == TRIP_STARTED && screen.findViewById<View>(R.id.btn_swipe_end)!!.visibility == View.VISIBLE }
            screen.findViewById<SlideToActView>(R.id.btn_swipe_end)!!.completeSlider()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val code = maps.screen(R.id.otpCodeFragment)
            code.findViewById<EditText>(R.id.et_otp_code)!!.setText("%04d".format(trip.otp))
            code.findViewById<View>(R.id.btn_fragment_otp_code_submit)!!.performClick()
            waitUntil("ended") { status(trip) == TRIP_ENDED }
            maps.screen(R.id.startFragment)
        }
        ride(first)
        val second = tripFor(synchronized(Backend.server) { Backend.server.drivers.getValue(first.driverId) })
        OneSignal.getNotificationReceivedHandler().notificationReceived(pushData(tripRequestPush(second)))
        maps.screen(R.id.acceptUserFragment).findViewById<View>(R.id.btn_accept)!!.performClick()
        maps.screen(R.id.pickUpFragment).findViewById<View>(R.id.btn_notify_arrived)!!.performClick()
        ride(second)
        assertEquals(View.VISIBLE, maps.findViewById<View>(R.id.fab_my_location)!!.visibility)
    }
}
