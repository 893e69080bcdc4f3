/*
 * Shows a screen where the driver rates and reviews a customer after a trip, with the customer's
 * name and photo taken from the launching intent's extras. Submitting sends a whole-star rating
 * and the trimmed text to ReviewViewModel, then shows progress and disables the button until
 * reviewResponse reports back. Success finishes the activity, and any other value re-enables the
 * button. A local-broadcast receiver shows a wallet-credit alert, asks SharedViewModel to refresh
 * the balance; it is registered in onCreate and unregistered in onDestroy.
 */
package com.teltatia.ridemedriver.ui.activity.review

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.getEmptyIfNull
import com.teltatia.ridemedriver.utils.getZeroIfNull
import com.teltatia.ridemedriver.utils.initVisibility
import com.teltatia.ridemedriver.utils.isNullOrEmpty
import com.teltatia.ridemedriver.utils.loadImageForm
import com.teltatia.ridemedriver.utils.showAlertDialog
import com.teltatia.ridemedriver.utils.showToast
import kotlinx.android.synthetic.main.activity_review.*
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class ReviewActivity : ScopedActivity(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val reviewVMFactory: ReviewVMFactory by instance()
    private val sharedVMFactory: SharedVMFactory by instance()


    /**
     * Built lazily with the shared factory, so it is first created when a wallet notification
     * triggers a balance refresh.
     */
    private val sharedViewModel: SharedViewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory).get(SharedViewModel::class.java)
    }


    private val mNotificationBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleNotificationIntent(intent)
        }

        private fun handleNotificationIntent(intent: Intent?) {
            getEmptyIfNull(intent!!.getStringExtra("SHOW_LAYOUT"))
            getZeroIfNull(intent.getIntExtra("UPDATE_BATCH", 0))

            val senderName = getEmptyIfNull(intent.getStringExtra(Constants.customer_NAME))
            val amount = intent.getDoubleExtra(Constants.TRIP_COST, 0.0)
            // The alert shows only when both a sender name and a non-zero trip cost came in the
            // intent; for example 250.0 with a name shows it and refreshes the balance, while a
            // missing cost reads as 0.0 and nothing happens.
            if (senderName.isNotEmpty() && amount != 0.0) {
                showAlertDialog(
                    this@ReviewActivity,
                    "Receive Money on Wallet",
                    "You have received $amount on Ride Me wallet from  $senderName",
                    "OK",
                    "", {
                    }, {

                    })
                sharedViewModel.fetchBalanceFromServer()
            }
        }

    }


    private val viewModel: ReviewViewModel by lazy {
        ViewModelProviders.of(this, reviewVMFactory).get(ReviewViewModel::class.java)
    }


    override fun onDestroy() {
        super.onDestroy()
        if (mNotificationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mNotificationBroadcastReceiver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        setSupportActionBar(toolbar_reivew)
        toolbar_reivew.setNavigationOnClickListener { finish() }
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mNotificationBroadcastReceiver,
            IntentFilter("notification_intent")
        )

        // Missing extras fall back to 0 for the ids and to empty text for image and name, so the
        // profile URL can be just the Constants.CUSTOMER_PROFILE prefix.
        val bundle: Bundle? = intent?.extras
        val customerId = getZeroIfNull(bundle?.getInt("CUSTOMER_ID"))
        val tripRequestId = getZeroIfNull(bundle?.getInt("CUSTOMER_TRIP_REQUEST_ID"))
        val customerImage = getEmptyIfNull(bundle?.getString("CUSTOMER_IMAGE"))
        val customerName = getEmptyIfNull(bundle?.getString("CUSTOMER_NAME"))
        val customerProfileURl = "${Constants.CUSTOMER_PROFILE}$customerImage"
        iv_user.loadImageForm(customerProfileURl)
        tv_customer_name.text = customerName
        // Any value other than REVIEW_SUCCESS, such as the error string the view model posts,
        // counts as a failure; the progress bar is hidden in both cases.
        viewModel.reviewResponse.observe(
            this,
            Observer {
                if (it == REVIEW_SUCCESS) {
                    showToast(getString(R.string.added_review_success))
                    finish()
                } else {
                    btn_submit_review.isClickable = true
                    showToast(getString(R.string.error))
                }
                progress_review.initVisibility(View.GONE)
            }
        )




        btn_submit_review.setOnClickListener {
            // The star rating is truncated, so 3.5 stars sends 3 and half a star becomes 0, which
            // is rejected below.
            val ratingForCustomer = customer_rating.rating.toInt()
            var reviewForCustomer = et_review.text.toString().trim()
            // An empty or whitespace-only review is replaced with the no_review text, so the
            // rating can be sent without written feedback.
            if (isNullOrEmpty(reviewForCustomer)) reviewForCustomer = getString(R.string.no_review)
            if (ratingForCustomer > 0) {
                progress_review.initVisibility(View.VISIBLE)
                // Blocks repeat taps while the request is in flight; the observer re-enables the
                // button only on failure, since success closes the screen.
                btn_submit_review.isClickable = false
                viewModel.reviewCustomer(customerId, tripRequestId,reviewForCustomer, ratingForCustomer)
            } else showToast(getString(R.string.rating_cannot_be_empty))
        }

    }
}
