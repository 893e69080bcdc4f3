/*
 * openMap sets up a logged-in driver with English chosen and location permission granted. It then
 * builds MapsActivity and waits until its map is ready. It returns the controller so callers can
 * destroy the activity. MapScreenTest gives the driver a balance, an ended rated trip and a
 * picture. It waits for the drawer header to fill from the backend. Then it fires each drawer menu
 * item and checks the started intent or nav destination. Most items start an activity. Add-money
 * navigates inside the map screen. Invite starts a chooser around a send intent. Profile finishes
 * the map screen.
 */
package com.teltatia.ridemedriver.map

import com.teltatia.ridemedriver.tripFor
import android.Manifest
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import backend.Driver
import backend.TRIP_ENDED
import com.google.android.material.navigation.NavigationView
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.giveProfilePicture
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.signedUpDriver
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.TermsAndConditionsActivity
import com.teltatia.ridemedriver.ui.activity.history.HistoryActivity
import com.teltatia.ridemedriver.ui.activity.profile.ProfileActivity
import com.teltatia.ridemedriver.ui.activity.redeem.RedeemActivity
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the map screen for [driver], logged in, location allowed and English chosen, as the splash screen does. */
internal fun openMap(driver: Driver = signedUpDriver()): ActivityController<MapsActivity> {
    logIn(driver)
    prefs.selectedLanguage = "ENGLISH"
    // Permission is granted before setup, so the map screen can use location as soon as it is
    // created.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    val controller = Robolectric.buildActivity(MapsActivity::class.java).setup()
    // mMap is set once the map is ready, so callers can move or read the camera straight away.
    waitUntil("the map") { controller.get().mMap != null }
    return controller
}

/** The styled map, the drawer header from the backend and the drawer menu's screens and invite. */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    @Test
    fun drawerShowsTheDriverAndOpensItsScreens() {
        val driver = signedUpDriver()
        giveProfilePicture(driver)
        synchronized(Backend.server) {
            driver.balance = 250.0
            // A balance of 250.0 and one ended trip rated 4 are what the header shows as "Balance
            // : 250" and "Ratings 4.0".
            tripFor(driver).apply { status = TRIP_ENDED; ratingForDriver = 4f }
        }
        val maps = openMap(driver).get()
        val navView = maps.findViewById<NavigationView>(R.id.nav_view)!!
        val header = navView.getHeaderView(0)
        fun text(id: Int) = header.findViewById<TextView>(id)!!.text.toString()
        waitUntil("the header") { text(R.id.balance_on_nav_drawer_header) == "Balance : 250" }
        waitUntil("the rating") { text(R.id.tv_driver_ratings) == "Ratings 4.0" }
        assertEquals("Ram  Thapa", text(R.id.tv_driver_name))
        waitUntil("the picture") { header.findViewById<ImageView>(R.id.driver_profile_picture)!!.drawable != null }
        // The referral code is copied into prefs once the driver's profile has loaded.
        waitUntil("the referral code") { prefs.referralCode == driver.referralCode }

        // nextStartedActivity removes the intent from the queue, so each call sees only the
        // activity started by its own menu item.
        fun open(id: Int): Intent = navView.menu.performIdentifierAction(id, 0).let { shadowOf(maps).nextStartedActivity }
        assertEquals(RedeemActivity::class.java.name, open(R.id.nav_redeem).component!!.className)
        assertEquals(HistoryActivity::class.java.name, open(R.id.nav_history).component!!.className)
        assertEquals(TermsAndConditionsActivity::class.java.name, open(R.id.nav_terms_and_conditions).component!!.className)
        // Add-money starts no activity; it navigates to the top-up destination within the map
        // screen.
        navView.menu.performIdentifierAction(R.id.nav_add_money, 0)
        assertEquals(R.id.topUpAmountFragment, maps.findNavController(R.id.navigation_main).currentDestination!!.id)
        // The invite item starts a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT.
        val share = open(R.id.nav_invite).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(driver.referralCode))
        assertEquals(ProfileActivity::class.java.name, open(R.id.nav_profile).component!!.className)
        // Opening the profile also finishes the map screen.
        assertTrue(maps.isFinishing)
    }
}
