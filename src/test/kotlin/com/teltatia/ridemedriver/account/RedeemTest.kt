/*
 * Checks the redeem screen against the fake backend. The reward points are set both on the server
 * and in prefs, and the screen's field shows the prefs value. Redeeming the points and then a
 * coupon each toast the server's message. An empty coupon field is refused at once with a local
 * toast. At the end the server's balance and points must reflect both redemptions.
 */
package com.teltatia.ridemedriver.account

import android.view.View
import android.widget.EditText
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.ui.activity.redeem.RedeemActivity
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The stored reward points and a coupon code are redeemed; the server's message is toasted. */
@RunWith(RobolectricTestRunner::class)
class RedeemTest {
    @Test
    fun redeemsPointsAndCoupon() {
        val driver = logIn()
        synchronized(Backend.server) { driver.rewardPoints = 30 }
        // The field on the screen is filled from prefs, not from the server, so both values are
        // set to 30.
        prefs.rewardPoint = 30
        val redeem = Robolectric.buildActivity(RedeemActivity::class.java).setup().get()
        assertEquals("30", redeem.findViewById<EditText>(R.id.et_reward_points)!!.text.toString())
        redeem.findViewById<View>(R.id.btn_redeem)!!.performClick()
        waitUntil("the points toast") { ShadowToast.getTextOfLatestToast() == "30 points redeemed: Rs. 30.00 added to your wallet." }
        redeem.findViewById<View>(R.id.btn_redeem_coupon)!!.performClick()
        // No wait is needed here: the empty-field check toasts synchronously, before any request.
        assertEquals(redeem.getString(R.string.enter_all_fields), ShadowToast.getTextOfLatestToast())
        redeem.findViewById<EditText>(R.id.et_coupon_code)!!.setText("RIDEME100")
        redeem.findViewById<View>(R.id.btn_redeem_coupon)!!.performClick()
        waitUntil("the coupon toast") { ShadowToast.getTextOfLatestToast() == "Coupon applied: Rs. 100.00 added to your wallet." }
        // 130.0 is 30.00 from the points plus 100.00 from the coupon, so the balance began at
        // zero. The points are used up.
        synchronized(Backend.server) { assertEquals(130.0, driver.balance, 0.0); assertEquals(0, driver.rewardPoints) }
    }
}
