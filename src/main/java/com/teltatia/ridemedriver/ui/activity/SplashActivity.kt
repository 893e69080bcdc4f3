/*
 * Picks the first screen at launch. It reads the remember-me flag and the login state from
 * injected preferences. It opens the map screen when both are true and the login screen otherwise,
 * then finishes itself.
 */
package com.teltatia.ridemedriver.ui.activity

import android.content.Intent
import android.os.Bundle

import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class SplashActivity : ScopedActivity(), KodeinAware {

    override val kodein by closestKodein()

    private val prefs: Prefs by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws a NullPointerException if the preference has no value, so the activity
        // crashes before it can route anywhere.
        val rememberMe: Boolean = prefs.rememberMe!!
        val driverLoggedIn: Boolean = prefs.isDriverLoggedIn

        if (rememberMe && driverLoggedIn) {
            Intent(this, MapsActivity::class.java).also {
                // A negative request code means no result comes back, so this behaves like a plain
                // startActivity.
                startActivityForResult(it, -1, null)
            }
        } else {
            Intent(this, LoginActivity::class.java).also {
                startActivityForResult(it, -1, null)
            }
        }
        // Finishing right after the start means Back from the next screen does not return to the
        // splash.
        finish()
    }
}
