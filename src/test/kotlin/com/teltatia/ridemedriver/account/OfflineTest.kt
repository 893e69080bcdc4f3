/*
 * Checks that losing the network sends the map screen to the offline destination, and that
 * reconnecting resumes the stored trip. A customer request and the PickUp state are put in the
 * repository before MapsActivity is built. The network helper swaps the shadow
 * ConnectivityManager's active network. A hand-sent CONNECTIVITY_ACTION broadcast then makes the
 * app re-read it. The order matters: the state is changed first and the broadcast comes second,
 * each time.
 */
package com.teltatia.ridemedriver.account

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.navigation.findNavController
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.repository
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Losing the network shows the offline screen; reconnecting restores the stored pickup. */
@RunWith(RobolectricTestRunner::class)
class OfflineTest {
    @Test
    fun offlineScreenThenStoredTripRestored() {
        logIn()
        prefs.selectedLanguage = "ENGLISH"
        // These stored request details are what the pickup screen must show after reconnecting.
        // The name and the pickup place are checked at the end.
        repository.setCustomerRequestInfo(CustomerRequestInfo(
            101, "Gita Karki", "9811111111", "New Road", "Boudha", 7, 27.70, 85.31, 27.72, 85.36, 4.0, 170.0, ""
        ))
        // Storing PickUp as the current trip state is what makes reconnection lead to
        // pickUpFragment rather than the start screen.
        repository.storeCurrentTripStatus(DriverAppStates.PickUp)
        val maps = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        val nav = maps.findNavController(R.id.navigation_main)
        network(NetworkInfo.State.DISCONNECTED)
        // The app's receiver reads the network state when the broadcast arrives, so the state is
        // changed first.
        maps.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil("the offline screen") {
            nav.currentDestination?.id == R.id.offlineFragment && texts(maps.window.decorView).contains(maps.getString(R.string.you_are_offline))
        }
        network(NetworkInfo.State.CONNECTED)
        maps.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil("the pickup screen") {
            nav.currentDestination?.id == R.id.pickUpFragment && texts(maps.window.decorView).containsAll(listOf("Gita Karki", "New Road"))
        }
    }

    /**
     * Builds a Wi-Fi NetworkInfo whose detailed state matches the given state, with subtype 0 and
     * isAvailable true. It then installs it as the active network. CONNECTED maps to
     * DetailedState.CONNECTED, and any other state maps to DISCONNECTED.
     */
    private fun network(state: NetworkInfo.State) {
        val detailed = if (state == NetworkInfo.State.CONNECTED) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state))
    }
}
