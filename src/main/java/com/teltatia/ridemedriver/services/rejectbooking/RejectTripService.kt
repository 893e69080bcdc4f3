/*
 * Schedules an automatic rejection of a trip request after fifteen seconds unless it is stopped
 * first. The companion's start and stop helpers set a shared flag and send an intent, and
 * onHandleIntent either schedules a task on this instance's timer or cancels the last scheduled
 * timer. When the task fires with the flag still clear, it asks the repository to reject the trip.
 * A successful response sends a local "notification_intent" broadcast with the timeout message and
 * cancels the timer.
 */
package com.teltatia.ridemedriver.services.rejectbooking

import android.app.IntentService
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.teltatia.ridemedriver.internal.schedulers.Schedulers
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.utils.AppUtils
import io.reactivex.rxkotlin.subscribeBy
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmStatic
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * onHandleIntent matches these action strings to choose between scheduling and cancelling.
 */
private const val START_TRIP_REJECT_TIMER = "com.teltatia.ridemedriver.services.rejectbooking.action.START_TRIP_REJECT_TIMER"
private const val STOP_TRIP_REJECT_TIMER = "com.teltatia.ridemedriver.services.rejectbooking.action.STOP_TRIP_REJECT_TIMER"

private const val TRIP_REQUEST_ID = "com.teltatia.ridemedriver.services.rejectbooking.action.TRIP_REQUEST_ID"
const val AUTO_REJECTED_TRIP = "AUTO_REJECTED_TRIP"
/**
 * 15 * 1000 = 15000 ms, that is 15 seconds.
 */
private const val TIME_INTERVAL_IN_MILLIS = 15 * 1000L
/**
 * Sent as the CANCELLED_MESSAGE extra of the broadcast after an automatic rejection.
 */
const val TIMEOUT = "Timeout"

/**
 * An [IntentService] subclass that rejects a trip request automatically
 * when it has not been answered before the timeout runs out.
 */
class RejectTripService : IntentService("RejectTripService"), KodeinAware {

    override val kodein by closestKodein()

    private val schedulers: Schedulers by instance()

    private val repository: AppRepository by instance()

    private val TAG: String by lazy { RejectTripService::class.java.simpleName }

    /**
     * Created on first use by rejectTripAfterCertainTime; its background thread runs the scheduled
     * task.
     */
    private val timer: Timer by lazy { Timer() }

    override fun onHandleIntent(intent: Intent?) {
        AppUtils.showLog(TAG, "handleIntent()")
        when (intent?.action) {
            START_TRIP_REJECT_TIMER -> {
                val tripRequestId = intent.getStringExtra(TRIP_REQUEST_ID)
                // The id extra must be present, or the !! throws NullPointerException.
                rejectTripAfterCertainTime(tripRequestId!!)
            }

            STOP_TRIP_REJECT_TIMER -> {
                // The timer of the last started request: the instance that scheduled it may be
                // gone. Cancel drops its pending task and ends its thread.
                pendingTimer?.cancel()
            }
        }
    }

    private fun rejectTripAfterCertainTime(tripRequestId: String) {
        AppUtils.showLog(TAG, "rejectTripAfterCertainTime()")
        // Kept in the companion so a later stop intent, handled by any instance, can reach this
        // timer.
        pendingTimer = timer
        // Once the interval has passed, reject the trip unless the timer was stopped meanwhile
        timer.schedule(RejectTrip {
            // Read when the task fires, so a stop requested after scheduling still skips the
            // rejection.
            if (!toStopTimer) {
                // The id must parse as an Int, or toInt throws NumberFormatException on the timer
                // thread.
                repository.rejectTrip(tripRequestId.toInt(), "1")
                        .subscribeBy(
                                onNext = { tripResponse ->
                                    if (!tripResponse.error) {
                                        AppUtils.showLog(TAG, "Reject Trip from $TAG successful")
                                        val intent = Intent("notification_intent")
                                        intent.putExtra("SHOW_LAYOUT", "CANCELLED")
                                        intent.putExtra("CANCELLED_MESSAGE", TIMEOUT)
                                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                                        // The timer is cancelled on success and on error, so no
                                        // rejection is retried.
                                        timer.cancel()
                                    }
                                },
                                onError = { timer.cancel() }
                        )
            }
        }, TIME_INTERVAL_IN_MILLIS)
    }

    /**
     * Adapts a lambda to the TimerTask that Timer.schedule needs.
     */
    private class RejectTrip(val task: () -> Unit) : TimerTask() {

        override fun run() {
            task()
        }
    }

    companion object {

        /**
         * Shared by every instance and by the static helpers.
         */
        private var toStopTimer = false

        private var pendingTimer: Timer? = null

        @JvmStatic
        fun startRejectTripTimer(context: Context, tripRequestId: String) {
            // Cleared so that a stop from an earlier request does not skip this one.
            toStopTimer = false
            val intent = Intent(context, RejectTripService::class.java).apply {
                action = START_TRIP_REJECT_TIMER
                putExtra(TRIP_REQUEST_ID, tripRequestId)
            }
            context.startService(intent)
        }

        @JvmStatic
        fun stopRejectTripTrimer(context: Context) {
            // Set before the intent is sent, so a task that fires before the stop intent is
            // handled already sees it.
            toStopTimer = true
            val intent = Intent(context, RejectTripService::class.java).apply {
                action = STOP_TRIP_REJECT_TIMER
            }
            context.startService(intent)
        }
    }
}
