/*
 * Broadcast receiver that logs through Timber when an intent with extras carries a "message" extra
 * equal to "success". Any other intent is ignored.
 */
package com.teltatia.ridemedriver.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

class LocationSavedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (null != intent && intent.extras != null) {
            if (intent.getStringExtra("message") == "success") {
                Timber.i("Location saved successfully")
            }
        }
    }

}
