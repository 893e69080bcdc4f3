package com.teltatia.ridemedriver

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.teltatia.ridemedriver.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start: with the stand-in backend up, Robolectric creates the Application from the
 * manifest and launches the launcher activity; this prints the screen shown and its texts.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        println("Stand-in backend: ${Backend.server.baseUrl}")
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = shadowOf(activity).nextStartedActivity
        while (next != null) {
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().get()
            next = shadowOf(activity).nextStartedActivity
        }
        waitUntil("the first screen") { true }
        println("Screen: ${activity.javaClass.simpleName}")
        println("Texts: " + texts(activity.window.decorView))
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog: " + texts(dialog.window!!.decorView))
        }
    }
}
