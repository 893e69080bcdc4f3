/*
 * Shows the sign-up step where the driver enters a one-time code. The message and driver id are
 * read from prefs when the view is created. Both the verify tap and the resend tap send that id,
 * along with the progress bar, to a view model that is shared with the hosting activity. The view
 * model can only be reached while the fragment is attached, because its lazy lookup needs the
 * activity.
 */
package com.teltatia.ridemedriver.ui.activity.signup.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.ui.activity.signup.SignUpVMFactory
import com.teltatia.ridemedriver.ui.activity.signup.SignUpViewModel
import com.teltatia.ridemedriver.utils.Constants
import kotlinx.android.synthetic.main.fragment_verificaiton.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class StepVerification : ScopedFragment(), KodeinAware {
    override val kodein by closestKodein()
    private val signUpVMFactory: SignUpVMFactory by instance()
    private val prefs: Prefs by instance()

    /**
     * Scoped to the activity, so other fragments in the same activity get this same instance. It
     * is null if first read while detached, and the !! calls below would then throw.
     */
    private val signUpViewModel: SignUpViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it, signUpVMFactory).get(SignUpViewModel::class.java)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verificaiton, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        signUpViewModel!!.hideProgressBar()
        val message = prefs.otpMessage
        // Parsed once per view creation, and both click handlers capture this value rather than
        // reading prefs again.
        val driverid = prefs.driverId.toInt()

        tv_message.text = message

        bt_verification.setOnClickListener {

            // Null or empty input only shows a toast, so no request is sent.
            if (firstPinView.text.isNullOrEmpty()) {
                Toast.makeText(
                    activity!!,
                    getString(R.string.enter_otp_code), Toast.LENGTH_SHORT
                ).show()

            } else {
                // Made visible before the call, and the same bar is handed to the view model with
                // the code, the id and prefs.
                progress_bar.visibility = View.VISIBLE
                signUpViewModel!!.otpVerification(
                    firstPinView.text.toString(),
                    driverid,
                    progress_bar,
                    prefs
                )
            }

        }
        tv_resend_token.setOnClickListener {
            progress_bar.visibility = View.VISIBLE
            signUpViewModel!!.resendOtpVirification(
                driverid,
                progress_bar
            )

        }


    }

    companion object {
        /**
         * Packs the message and driver id into the fragment arguments under Constants keys, which
         * Android restores when it recreates the fragment.
         */
        fun getInstance(message: String, driverId: Int): StepVerification {
            val bundle = Bundle()
            bundle.putString(Constants.ENTER_VALID_OTP, message)
            bundle.putInt(Constants.DRIVER_ID, driverId)
            val frag = StepVerification()
            frag.arguments = bundle
            return frag
        }
    }

}
