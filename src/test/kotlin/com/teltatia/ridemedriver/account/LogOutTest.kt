/*
 * Logs a driver in, marks the driver online on the test backend, opens MapsActivity and fires the
 * drawer's log-out item. It waits until LoginActivity is started and the access token is empty.
 * Then it checks that MapsActivity is finishing, remember-me is cleared and the server holds the
 * driver offline.
 */
package com.teltatia.ridemedriver.account

import com.google.android.material.navigation.NavigationView
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Logging out from the drawer sets the driver offline on the server, clears local data and opens Login. */
@RunWith(RobolectricTestRunner::class)
class LogOutTest {
    @Test
    fun drawerLogOut() {
        val driver = logIn()
        prefs.selectedLanguage = "ENGLISH"
        // Starting from online makes the later 0 show that log-out reached the server.
        synchronized(Backend.server) { driver.onlineStatus = 1 }
        val maps = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        maps.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.nav_log_out, 0)
        waitUntil("the login screen") {
            // peek leaves the intent queued, so nextActivity below can still take and launch it.
            shadowOf(maps).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name && prefs.accessToken.isEmpty()
        }
        maps.nextActivity(LoginActivity::class.java)
        assertTrue(maps.isFinishing)
        assertFalse(prefs.rememberMe!!)
        synchronized(Backend.server) { assertEquals(0, driver.onlineStatus) }
    }
}
