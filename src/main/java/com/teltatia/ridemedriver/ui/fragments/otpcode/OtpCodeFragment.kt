/*
 * Collects a four-character trip-end code from the driver and sends it, with the trip id from the
 * navigation arguments, to endTripAsync on an activity-scoped SharedViewModel. The reply is read
 * from that view model's tripEnd LiveData, which is observed for as long as the view exists. A
 * success moves the app state to EndTrip, and any other reply is shown as a toast. The view model
 * is taken from the host activity, so its state outlives this fragment, and a value already held
 * in tripEnd is delivered as soon as observation starts.
 */
package com.teltatia.ridemedriver.ui.fragments.otpcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.doNothing
import com.teltatia.ridemedriver.utils.getTextString
import com.google.android.material.textfield.TextInputEditText
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class OtpCodeFragment : ScopedFragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    /**
     * This is null when the fragment has no arguments; fromBundle reads the navigation arguments,
     * including tripId.
     */
    private val args: OtpCodeFragmentArgs? by lazy {
        arguments?.let {
            OtpCodeFragmentArgs.fromBundle(it)
        }
    }

    private val sharedVMFactory: SharedVMFactory by instance()
    /**
     * Taken from the host activity, so fragments in that activity that use this factory share one
     * instance and its tripEnd state; it is null only if the fragment is detached when first read.
     */
    private val sharedViewModel: SharedViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it, sharedVMFactory)
                .get(SharedViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_otp_code, container, false)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is read once per view creation, and args!! throws if the fragment was created
        // without arguments.
        val tripId = args!!.tripId
        requireView().findViewById<Button>(R.id.btn_fragment_otp_code_submit)!!.setOnClickListener {
            // Any length other than four characters shows an error.
            if (requireView().findViewById<TextInputEditText>(R.id.et_otp_code)!!.getTextString().length != 4) {
                // otp code must have 4 characters
                requireView().findViewById<TextInputEditText>(R.id.et_otp_code)!!.error = getString(R.string.enter_valid_otp_code)
            } else {
                if (requireView().findViewById<TextInputEditText>(R.id.et_otp_code)!!.getTextString().length == 4) {
                    // Leading zeros are lost in the conversion to Int, so "0042" is sent as 42;
                    // the call's return value is not used here, and the outcome is read from
                    // tripEnd below.
                    sharedViewModel!!.endTripAsync(tripId, requireView().findViewById<TextInputEditText>(R.id.et_otp_code)!!.text.toString().toInt())
                }
            }
        }

        // A non-error reply counts as a success only when its message equals SUCCESS. Any other
        // message is shown to the driver as it is. Null is the cleared result of an earlier trip.
        sharedViewModel!!.tripEnd.observe(viewLifecycleOwner, Observer {

            // Because the observer is bound to viewLifecycleOwner, it is removed when the view is
            // destroyed, so a recreated view registers only one new observer.
            when {
                it == null -> doNothing()
                !it.error -> {
                    when (val message = it.message) {
                        Constants.SUCCESS -> {
                            // Success only updates the shared app state; this fragment neither
                            // navigates nor shows anything itself.
                            sharedViewModel!!.updateAppState(DriverAppStates.EndTrip)
                        }
                        else -> {
                            Toast.makeText(activity!!, message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
                // Error replies are shown with their message as received, with no check on its
                // content.
                it.error -> {
                    Toast.makeText(activity!!, it.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun submitOtpCode() {}
}
