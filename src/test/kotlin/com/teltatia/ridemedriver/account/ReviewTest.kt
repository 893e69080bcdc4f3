/*
 * Tests ReviewActivity. In the first test the driver reviews the customer of an ended trip.
 * Submitting with no stars is refused locally. Submitting with a rating and padded text finishes
 * the activity after the backend stores both. In the second test, the screen is built without
 * extras and a PaymentReceived push arrives. The screen must then show the wallet dialog itself.
 */
package com.teltatia.ridemedriver.account

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import backend.TRIP_ENDED
import com.onesignal.OneSignal
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.pushData
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.tripFor
import com.teltatia.ridemedriver.ui.activity.review.ReviewActivity
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The driver rates the customer of an ended trip; no stars is refused, then the backend holds the review. */
@RunWith(RobolectricTestRunner::class)
class ReviewTest {
    @Test
    fun reviewOfTheCustomerReachesTheBackend() {
        val driver = logIn()
        val trip = tripFor(driver)
        // The trip is marked as ended under the server lock before the review screen opens.
        synchronized(Backend.server) { trip.status = TRIP_ENDED }
        // The activity reads these extras; only the name is checked on screen below.
        val intent = Intent(app, ReviewActivity::class.java)
            .putExtra("CUSTOMER_TRIP_REQUEST_ID", trip.customer.id).putExtra("CUSTOMER_ID", trip.id)
            .putExtra("CUSTOMER_IMAGE", "hari.jpg").putExtra("CUSTOMER_NAME", "Hari Shrestha")
        val review = Robolectric.buildActivity(ReviewActivity::class.java, intent).setup().get()
        assertTrue(texts(review.window.decorView).contains("Hari Shrestha"))
        review.findViewById<View>(R.id.btn_submit_review)!!.performClick()
        // The empty-rating toast appears without waiting, so the check runs before any request.
        assertEquals(review.getString(R.string.rating_cannot_be_empty), ShadowToast.getTextOfLatestToast())
        review.findViewById<RatingBar>(R.id.customer_rating)!!.rating = 4f
        // The leading and trailing spaces are there to show, at the end, that the text is trimmed
        // before it is stored.
        review.findViewById<EditText>(R.id.et_review)!!.setText("  Polite and on time ")
        review.findViewById<View>(R.id.btn_submit_review)!!.performClick()
        // The activity finishes only after the backend has answered, so isFinishing marks that the
        // save is done.
        waitUntil("the review to be saved") { review.isFinishing }
        assertEquals(review.getString(R.string.added_review_success), ShadowToast.getTextOfLatestToast())
        synchronized(Backend.server) {
            assertEquals(4, trip.ratingForCustomer)
            assertEquals("Polite and on time", trip.reviewForCustomer)
        }
    }

    /** A payment push while the review screen is open shows the wallet alert there. */
    @Test
    fun paymentWhileReviewingShowsTheWalletAlert() {
        logIn()
        // No extras are given; the screen only needs to be open to receive the push.
        val review = Robolectric.buildActivity(ReviewActivity::class.java).setup().get()
        OneSignal.getNotificationReceivedHandler().notificationReceived(
            pushData(mapOf("notification_type" to "PaymentReceived", "trip_cost" to 250.0, "customer_name" to "Sita Rai")))
        waitUntil("the wallet alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog's title text identifies it as the payment alert.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Receive Money on Wallet"))
        review.finish()
    }
}
