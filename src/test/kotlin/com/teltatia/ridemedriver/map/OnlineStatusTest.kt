/*
 * Tests the map screen's online switch and logout on a refused report. Clicking the switch writes
 * "offline" or "online" to prefs at once. The server's onlineStatus (0 or 1) follows later through
 * the periodic report, so the test polls for it. A token replaced on the server makes the map
 * screen log the driver out. That start of LoginActivity clears the login flag and finishes the
 * activity.
 */
package com.teltatia.ridemedriver.map

import androidx.appcompat.widget.SwitchCompat
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.signedUpDriver
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnlineStatusTest {
    /** The start screen's switch is kept in prefs and the periodic report carries it to the server. */
    @Test
    fun theSwitchGoesToTheServer() {
        // onlineStatus 1 on the server makes the switch start checked.
        val driver = signedUpDriver().apply { synchronized(Backend.server) { onlineStatus = 1 } }
        val maps = openMap(driver).get()
        val switch = maps.findViewById<SwitchCompat>(R.id.switcher)!!
        assertEquals(true, switch.isChecked)
        switch.performClick()
        // The click writes prefs synchronously, while the server only changes once a report goes
        // out, hence the wait.
        assertEquals("offline", prefs.onlineStatus)
        waitUntil("offline on the server") { synchronized(Backend.server) { driver.onlineStatus == 0 } }
        switch.performClick()
        assertEquals("online", prefs.onlineStatus)
        waitUntil("online on the server") { synchronized(Backend.server) { driver.onlineStatus == 1 } }
    }

    /** A report answered "Unauthenticated." (the token was replaced by another login) logs the driver out. */
    @Test
    fun aReplacedTokenLogsOut() {
        val driver = signedUpDriver()
        val controller = openMap(driver)
        val maps = controller.get()
        // Once the server token differs, the next report is refused.
        synchronized(Backend.server) { driver.token = "from-another-phone" }
        // The test waits for any started activity, then checks that it is the login screen.
        waitUntil("the login screen") { shadowOf(maps).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(maps).nextStartedActivity.component!!.className)
        assertFalse(prefs.isDriverLoggedIn)
        assertEquals(true, maps.isFinishing)
        // The controller destroys the finished activity.
        controller.destroy()
    }
}
