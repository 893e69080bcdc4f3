/*
 * Builds SplashActivity with Robolectric after logIn() and checks which activity it starts next.
 * With English selected, the test expects MapsActivity, a text there beginning "Ram", and a
 * finishing splash; with rememberMe turned off, it expects LoginActivity instead.
 */
package com.teltatia.ridemedriver.ui

import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.SplashActivity
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The splash screen opens the map for a remembered, logged-in driver, else the login screen. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun rememberedDriverLandsOnTheMap() {
        logIn()
        prefs.selectedLanguage = "ENGLISH"
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val maps = splash.nextActivity(MapsActivity::class.java)
        waitUntil("the drawer header") { texts(maps.window.decorView).any { it.startsWith("Ram") } }
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withoutRememberMeTheLoginScreenOpens() {
        logIn()
        // Set after logIn() and before the splash is built, so setup() runs the splash with
        // rememberMe off.
        prefs.rememberMe = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.nextActivity(LoginActivity::class.java)
    }
}
