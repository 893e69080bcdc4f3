/*
 * Runs an endless loop that blocks its thread with Thread.sleep for a fixed interval and then
 * reports the driver's stored online or offline status through the activity's view model. When the
 * driver is online, it launches a coroutine on the activity and awaits the status LiveData. It
 * then observes that LiveData with the activity as lifecycle owner and hands an unauthenticated
 * answer to the activity's wrong-token handling. The loop ends only when an exception, such as an
 * interrupt during sleep, escapes it, and that exception is logged.
 */
package com.teltatia.ridemedriver.ui.activity

import androidx.lifecycle.Observer
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.Constants
import kotlinx.coroutines.launch

internal class ConstantlySendDriverStatusThread internal constructor(private val activity: MapsActivity) :
    Runnable {
    override fun run() {
        try {
            // Reports the driver's online status to the server at a fixed interval
            while (true) {
                Thread.sleep(Constants.intervalToSendStatusToServer)
                // The stored status is compared against the localized online and offline strings.
                // Any other value sends nothing this cycle.
                when (activity.prefs.onlineStatus) {
                    activity.getString(R.string.online) -> {
                        // The request runs in the activity's coroutine scope, and this thread does
                        // not wait for it before sleeping again.
                        activity.launch {
                            activity.viewModel.apply {
                                // The same LiveData comes back each cycle, so the last cycle's
                                // observer is removed before the next one is added.
                                updateOnlineStatusAsync(1).await().apply { removeObservers(activity) }.observe(
                                    activity,
                                    Observer { result ->
                                        when (result) {
                                            is Result.Success -> {
                                                // Only the exact message "Unauthenticated." triggers
                                                // the handler, which is posted to the main thread.
                                                // Other messages and error results are ignored.
                                                when (result.data.message) {
                                                    "Unauthenticated." ->
                                                        activity.runOnUiThread {
                                                            activity.onWrongAuthenticationToken()
                                                        }
                                                }
                                            }
                                            is Result.Error -> {
                                            }
                                        }
                                    }
                                )
                            }
                        }
                    }
                    activity.getString(R.string.offline) -> {
                        // The returned deferred is started but not awaited, so the offline result
                        // is never checked.
                        activity.viewModel.updateOnlineStatusAsync(0).start()
                    }
                }
            }
        } catch (e: Exception) {
            // An exception in any cycle stops the whole loop, and nothing here restarts it.
            AppUtils.showErrorLog(MapsActivity.TAG, e.toString())
        }
    }
}
