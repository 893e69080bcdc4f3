/*
 * Checks the language dialog that appears while no language is chosen. languageDialog takes the
 * latest AlertDialog and asserts its title before a test presses anything. One test picks Nepali
 * on the login screen; the other cancels the dialog on the map screen. Both idle the main looper
 * after acting, so the stored preference and the finish and restart happen before the asserts.
 */
package com.teltatia.ridemedriver.screens

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The language dialog shown while no language is chosen. */
internal fun languageDialog(): AlertDialog = (ShadowDialog.getLatestDialog() as AlertDialog).also {
    // Asserting the title makes an unrelated dialog fail here rather than at a later button
    // lookup.
    assertTrue(texts(it.window!!.decorView).contains("Choose Language"))
}

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    /** On first run Login asks for the language; नेपाली restarts it showing the Nepali strings. */
    @Test
    fun choosingNepaliRestartsLoginInNepali() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // In this dialog the negative button is the Nepali choice, as the stored "NEPALI" below
        // confirms.
        languageDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("NEPALI", prefs.selectedLanguage)
        assertTrue(login.isFinishing)
        // nextActivity builds the activity Login started, so its views can be checked for the
        // Nepali strings.
        val restarted = login.nextActivity(LoginActivity::class.java)
        assertTrue(texts(restarted.window.decorView).containsAll(listOf("लग इन", "मलाई सम्झनुहोस्")))
    }

    /** On the map screen, cancelling the dialog stores English and restarts the screen. */
    @Test
    fun cancellingTheDialogOnTheMapChoosesEnglish() {
        logIn()
        // MapsActivity is built with location access already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val maps = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        // cancel() takes the dialog's cancel path rather than a button, and that path stores
        // ENGLISH.
        languageDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ENGLISH", prefs.selectedLanguage)
        assertTrue(maps.isFinishing)
        // The restart is checked through the started intent's class, without building the new
        // activity.
        assertEquals(MapsActivity::class.java.name, shadowOf(maps).nextStartedActivity.component!!.className)
    }
}
