/*
 * Collects the vehicle number, colour and type in the last sign-up step and submits them through
 * the SignUpViewModel shared with the host activity. onStart loads the type spinner and wires the
 * complete button. A click on that button runs validation, which marks blank fields with error
 * text. Only when all three values are present does it map the chosen type to a numeric code, show
 * the progress bar and call signUpVehicleInfo. The view model is scoped to the activity, so it can
 * be resolved only while the fragment is attached.
 */
package com.teltatia.ridemedriver.ui.activity.signup.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.ui.activity.signup.SignUpVMFactory
import com.teltatia.ridemedriver.ui.activity.signup.SignUpViewModel
import com.teltatia.ridemedriver.utils.isFalse
import com.teltatia.ridemedriver.utils.isNullOrEmpty
import com.teltatia.ridemedriver.utils.isTrue
import com.google.android.material.textfield.TextInputEditText
import com.satsuware.usefulviews.LabelledSpinner
import kotlinx.android.synthetic.main.fragment_step3.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class Step3 : ScopedFragment(), KodeinAware, View.OnClickListener,
    LabelledSpinner.OnItemChosenListener {

    override val kodein by closestKodein()

    private val signUpVMFactory: SignUpVMFactory by instance()

    /**
     * Lazy, so the lookup happens on first use. It yields null if first read while the fragment is
     * detached, which is why callers use !! or ?.
     */
    private val signUpViewModel by lazy {
        activity?.let { ViewModelProviders.of(it, signUpVMFactory).get(SignUpViewModel::class.java) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_step3, container, false)
    }

    /**
     * Hides any progress bar left visible by the previous step, then reloads the spinner items;
     * this runs on every start, so the items are reset each time.
     */
    override fun onStart() {
        super.onStart()

        signUpViewModel!!.hideProgressBar()
        handleVehicleTypeSpinner()
    }

    private fun handleVehicleTypeSpinner() {

        spinner_step3_vehicle_type.setItemsArray(R.array.vehicle_type)

        spinner_step3_vehicle_type.setOnClickListener(this@Step3)

        btn_sign_up_step3_complete.setOnClickListener(this@Step3)
    }

    override fun onItemChosen(labelledSpinner: View?, adapterView: AdapterView<*>?, itemView: View?, position: Int, id: Long) {

        when (labelledSpinner?.id) {

            spinner_step3_vehicle_type.id -> {

            }
        }


    }

    override fun onNothingChosen(labelledSpinner: View?, adapterView: AdapterView<*>?) {
        TODO("not implemented")
    }

    private fun onStepCompleated() {
        // The block runs only when validation returns false, meaning every field is filled.
        isAnyFieldIsNullOrEmpty().isFalse {
            // Anything other than "Bike" is sent as a car
            val vehicleType = when(spinner_step3_vehicle_type.spinner.selectedItem.toString()){
                "Car"-> 1
                "Bike"-> 2
                else -> 1
            }

            // The progress bar is shown before the request is made, so the user sees activity
            // while it is pending.
            signUpViewModel?.showProgressBar()
            signUpViewModel!!.signUpVehicleInfo(
                et_vehicle_number.text.toString(),
                vehicleType,
                et_vehicle_color.text.toString()
            )
        }
    }

    private fun observeOnCompleteViewModel() {
        signUpViewModel!!.isVehicleRegisteredSuccessful.observe(this, Observer {
            when (it) {
                "success" -> {
                    signUpViewModel!!.signUpCompleted()
                }
                else -> {
                    Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                    signUpViewModel?.hideProgressBar()
                }
            }
        })
    }

    /**
     * Returns true when any of the three values is blank. Both checkString calls always run, so
     * every blank text field gets its own error at once instead of stopping at the first.
     */
    private fun isAnyFieldIsNullOrEmpty(): Boolean {

        val vehicleNo = et_vehicle_number.text.toString()
        val vehicleColor = et_vehicle_color.text.toString()
        val vehicleType = spinner_step3_vehicle_type.spinner.selectedItem.toString()

        checkString(et_vehicle_number, getString(R.string.provide_vehicle_number))
        checkString(et_vehicle_color, getString(R.string.provide_vehicle_color))

        // Only marks the spinner with error text; the return value below is decided separately by
        // the isNotBlank checks.
        vehicleType.isNullOrEmpty().isTrue {
            spinner_step3_vehicle_type.setDefaultErrorText(getString(R.string.select_vehicle_type))
        }


        if (vehicleNo.isNotBlank() && vehicleType.isNotBlank() && vehicleColor.isNotBlank()) {
            return false
        }
        return true
    }

    /**
     * Sets an error only for blank text, e.g. "" or "  ", and never clears an existing error
     * itself.
     */
    private fun checkString(editText: TextInputEditText, errorMessage: String) {
        if (editText.text.toString().isBlank()) {
            editText.error = errorMessage
        }

    }

    /**
     * Only the complete button's id is matched; the spinner also registers this listener, but its
     * clicks fall through with no action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            btn_sign_up_step3_complete.id -> {
                onStepCompleated()
            }
        }
    }
}
