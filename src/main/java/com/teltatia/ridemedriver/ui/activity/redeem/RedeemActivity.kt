/*
 * Shows the driver's stored reward points and lets them redeem those points or a typed coupon
 * code. Each request goes to a RedeemViewModel, and its LiveData comes back as a progress bar and
 * toast messages. Prefs and the view model factory come from Kodein. The view model is built on
 * first use, either by a button click or by the observers attached at the end of onCreate. Each
 * request first shows the progress bar, and the view model hides it when the call finishes.
 */
package com.teltatia.ridemedriver.ui.activity.redeem

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.utils.getTextString
import com.teltatia.ridemedriver.utils.initVisibility

import kotlinx.android.synthetic.main.fragment_redeem.*

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class RedeemActivity : ScopedActivity(), KodeinAware {


    override val kodein: Kodein by closestKodein()
    private val redeemVMFactory: RedeemVMFactory by instance()
    private val prefs: Prefs by instance()

    /**
     * ViewModelProviders keeps one instance per activity across configuration changes, so the
     * factory runs only when none exists yet.
     */
    private val viewModel: RedeemViewModel by lazy {
        ViewModelProviders.of(this, redeemVMFactory).get(RedeemViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_redeem)

        toolbar.setNavigationOnClickListener {
            finish()
            onBackPressed()
        }

        // The field is only filled for display; the redeem button sends prefs.rewardPoint, so
        // edits to this text are not submitted.
        et_reward_points.setText(prefs.rewardPoint.toString())

        btn_redeem.setOnClickListener {
            viewModel.showProgressBar()
            viewModel.onRedeemSubmitAsync(prefs.rewardPoint)
        }

        btn_redeem_coupon.setOnClickListener {
            val couponCode = et_coupon_code.getTextString()
            // Empty codes never reach the view model; only a toast is shown and the progress bar
            // stays as it was.
            if (couponCode.isNotEmpty()) {
                viewModel.showProgressBar()
                viewModel.onRedeemCouponCode(couponCode)
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.enter_all_fields),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


        observeErrorMessage()

    }

    private fun observeErrorMessage() {
        viewModel.showProgressBar.observe(this, Observer {
            // The value is a nullable Boolean, so a null leaves the visibility unchanged.
            if (it == true) {
                progress_bar.initVisibility(View.VISIBLE)
            } else if (it == false) {
                progress_bar.initVisibility(View.GONE)
            }
        })


        viewModel.errorMessage.observe(this, Observer {
            // Null or empty messages are skipped, so a failure whose throwable has no message
            // shows no toast.
            if (!it.isNullOrEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })
    }

}
