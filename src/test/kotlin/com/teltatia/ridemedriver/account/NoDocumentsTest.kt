/*
 * Checks the missing-documents flow on the map screen for a driver whose front licence image is
 * cleared on the backend. The test sets up backend and prefs state first, then builds MapsActivity
 * and waits on its nav controller. It clicks the OK button, then the cancel button, on that one
 * screen. After each click it takes the activity the click started before moving to the next step.
 */
package com.teltatia.ridemedriver.account

import android.view.View
import androidx.navigation.findNavController
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.signedUpDriver
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.ui.activity.signup.SignUpActivity
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step2
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A driver without documents sees the missing-documents screen, which leads to sign-up step 2 or to Login. */
@RunWith(RobolectricTestRunner::class)
class NoDocumentsTest {
    @Test
    fun missingDocumentsLeadToStep2OrLogOut() {
        // Clearing licenseFront before logIn is the only thing that leaves this driver without
        // documents. The returned driver is later read under the server lock, so it is the record
        // that the backend updates.
        val driver = logIn(signedUpDriver().apply { licenseFront = null })
        prefs.selectedLanguage = "ENGLISH"
        // Backend.server is the lock around driver records. Setting the status to 1 first means
        // the final assertion of 0 shows that the cancel path changed it.
        synchronized(Backend.server) { driver.onlineStatus = 1 }
        val maps = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        // waitUntil polls, so the map screen may reach this destination after setup has returned.
        waitUntil("the missing-documents screen") {
            maps.findNavController(R.id.navigation_main).currentDestination?.id == R.id.noDocumentsAvilable
        }
        maps.findViewById<View>(R.id.btn_no_documents_ok)!!.performClick()
        val signUp = maps.nextActivity(SignUpActivity::class.java)
        waitUntil("step 2") { signUp.supportFragmentManager.findFragmentById(R.id.frame_sign_up) is Step2 }
        // The cancel button can still be found on the map screen after the OK click, so one
        // activity covers both choices.
        maps.findViewById<View>(R.id.btn_no_documents_cancel)!!.performClick()
        // peekNextStartedActivity leaves the intent queued, so nextActivity below can still take
        // it.
        waitUntil("the login screen") { shadowOf(maps).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        maps.nextActivity(LoginActivity::class.java)
        synchronized(Backend.server) { assertEquals(0, driver.onlineStatus) }
    }
}
