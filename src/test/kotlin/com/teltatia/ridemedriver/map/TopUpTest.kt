/*
 * Drives a signed-up driver's wallet top-up through the map screen's drawer, the amount screen and
 * the Khalti checkout, all under Robolectric. The test first checks the empty-amount toast. It
 * then enters 150 and expects the navigation controller to reach the Khalti destination. Tapping
 * the Khalti icon only toasts, yet it records a checkout config that the test completes by calling
 * its success listener directly. The balance is read under the Backend.server lock, as all backend
 * reads in these tests are.
 */
package com.teltatia.ridemedriver.map

import android.view.View
import android.widget.EditText
import androidx.navigation.findNavController
import com.google.android.material.navigation.NavigationView
import com.khalti.checkOut.helper.KhaltiCheckOut
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.signedUpDriver
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Add money from the drawer, an unpaid Khalti checkout, then a paid one tops up the wallet. */
@RunWith(RobolectricTestRunner::class)
class TopUpTest {
    @Test
    fun khaltiPaymentTopsUpTheWallet() {
        val driver = signedUpDriver()
        val maps = openMap(driver).get()
        // performIdentifierAction runs the drawer menu's handler for the add-money item without
        // opening the drawer.
        maps.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.nav_add_money, 0)
        waitUntil("the amount screen") { maps.findViewById<View>(R.id.btn_pay) != null }
        maps.findViewById<View>(R.id.btn_pay)!!.performClick()
        // With the amount field still empty, the pay button only toasts and the Khalti screen is
        // not opened.
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast())
        maps.findViewById<EditText>(R.id.et_topup_amount)!!.setText("150")
        maps.findViewById<View>(R.id.btn_pay)!!.performClick()
        waitUntil("the Khalti screen") { maps.findViewById<View>(R.id.iv_khalti) != null }
        assertEquals(R.id.topUpFragment2, maps.findNavController(R.id.navigation_main).currentDestination!!.id)

        maps.findViewById<View>(R.id.iv_khalti)!!.performClick()
        assertEquals("Khalti payment is not available", ShadowToast.getTextOfLatestToast())
        val config = KhaltiCheckOut.getLastShownConfig()
        // The entered 150 reaches the checkout multiplied by 100.
        assertEquals(15000L, config.amount)
        // The fake success payload repeats the 15000 amount and carries a token built from the
        // driver's id. The app's listener then reports the payment, and the driver's balance grows
        // by 150.0.
        config.onCheckOutListener.onSuccess(hashMapOf("amount" to 15000, "token" to "khalti-${driver.id}"))
        waitUntil("the top-up") { ShadowToast.getTextOfLatestToast() == "Rs. 150.00 has been added to your wallet." }
        assertEquals(150.0, synchronized(Backend.server) { driver.balance }, 0.0)
    }
}
