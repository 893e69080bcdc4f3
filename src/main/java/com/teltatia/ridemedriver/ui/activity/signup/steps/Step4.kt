/*
 * Runs the fourth sign-up step, where the user enters an insurance holder's full name, insurer,
 * policy number and two dates, and the form is checked before it is sent through the
 * activity-scoped SignUpViewModel. The complete button's click handler checks the fields one at a
 * time in a fixed order and stops at the first one that fails, marking only that field. When every
 * check passes, getFormData shows the progress bar, calls registerInsurance and observes
 * isInsuranceRegister. A true result calls signUpCompleted, and any other result hides the
 * progress bar.
 */
package com.teltatia.ridemedriver.ui.activity.signup.steps

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.ui.activity.signup.SignUpVMFactory
import com.teltatia.ridemedriver.ui.activity.signup.SignUpViewModel
import com.teltatia.ridemedriver.utils.openCalender

import kotlinx.android.synthetic.main.fragment_step4.*

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Its dependencies come from the closest Kodein container, which supplies the factory used to
 * build the view model.
 */
class Step4 : ScopedFragment(), KodeinAware {
    override val kodein by closestKodein()
    private val signUpVMFactory: SignUpVMFactory by instance()
    /**
     * It is fetched from the activity's ViewModelProviders scope, so any fragment of the same
     * activity that asks for this class gets the same instance. It is null only if the fragment
     * has no activity on first access, and lazy keeps that first result.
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
        return inflater.inflate(R.layout.fragment_step4, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Clears any progress bar that is still showing each time the fragment starts, including
        // after a failed submit.
        signUpViewModel?.hideProgressBar()
        // Listeners are set in onStart, so they are assigned again on every start. activity!!
        // throws if the fragment is detached when the button is clicked.
        btn_registration_date.setOnClickListener {
            openCalender(btn_registration_date, activity!!)
        }
        btn_expiry_date.setOnClickListener {
            openCalender(btn_expiry_date, activity!!)
        }
        // Each nested when checks one field and only reaches the next check if that field passes.
        // A passing field clears its error, so a message from an earlier attempt disappears. For
        // example, if the name is filled but the insurer is empty, only the insurer error is
        // shown, and the policy field keeps its previous state.
        btn_sign_up_step4_complete.setOnClickListener {
            when {
                et_full_name.text.isNullOrEmpty() -> {
                    text_input_full_name.error = getString(R.string.enter_insurance_holder_full_name)
                }
                else -> {
                    text_input_full_name.isErrorEnabled = false
                    when {
                        et_insurance_name.text.isNullOrEmpty() -> {
                            text_input_insurance_name.error =
                                getString(R.string.enter_insurance_company_name)
                        }
                        else -> {
                            text_input_insurance_name.isErrorEnabled = false
                            when {
                                et_policy_number.text.isNullOrEmpty() -> {
                                    text_policy_number.error = getString(R.string.enter_policy_number)
                                }
                                else -> {
                                    text_policy_number.isErrorEnabled = false
                                    when {
                                        // A date counts as missing while the button text still
                                        // equals the select string. On failure, the label itself
                                        // is reworded and recoloured, instead of a TextInputLayout
                                        // error being set.
                                        btn_registration_date.text == getString(R.string.select) -> {
                                            insurance_registartion_date_label.text =
                                                getString(R.string.enter_insurance_registration_date)
                                            insurance_registartion_date_label.setTextColor(
                                                Color.parseColor(
                                                    "#E53935"
                                                )
                                            )
                                        }
                                        else -> {
                                            // Restores the normal label text and colour, undoing a
                                            // missing-date warning from an earlier attempt.
                                            insurance_registartion_date_label.text =
                                                getString(R.string.insurance_registration_date)
                                            insurance_registartion_date_label.setTextColor(
                                                Color.parseColor(
                                                    "#808080"
                                                )
                                            )
                                            when {
                                                btn_expiry_date.text == getString(R.string.select) -> {
                                                    insurance_exp_date_label.text =
                                                        getString(R.string.enter_expiry_date)
                                                    insurance_exp_date_label.setTextColor(
                                                        Color.parseColor(
                                                            "#E53935"
                                                        )
                                                    )
                                                }
                                                else -> {
                                                    insurance_exp_date_label.text =
                                                        getString(R.string.insurance_expiry_date)
                                                    insurance_exp_date_label.setTextColor(
                                                        Color.parseColor(
                                                            "#808080"
                                                        )
                                                    )
                                                    // Reached only when all five checks pass.
                                                    getFormData()
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Assumes signUpViewModel is non-null, because each !! throws otherwise. The dates are sent
     * exactly as the button text reads.
     */
    private fun getFormData() {
        signUpViewModel!!.showProgressBar()
        signUpViewModel!!.registerInsurance(
            et_full_name.text.toString(),
            et_insurance_name.text.toString(),
            et_policy_number.text.toString(),
            btn_registration_date.text.toString(),
            btn_expiry_date.text.toString()
        )

        // The observer is added only after the first registerInsurance call, and only once, so a
        // later submit neither stacks observers nor gets the previous result at once. It is bound
        // to this fragment's lifecycle, so it stops receiving updates once the fragment is destroyed.
        if (!signUpViewModel!!.isInsuranceRegister.hasObservers())
            signUpViewModel!!.isInsuranceRegister.observe(this, Observer {
            // On true, registration is handed on to signUpCompleted. On any other value, the
            // progress bar is only hidden, so the user can correct the form and submit again.
            when (it) {
                true -> {
                    signUpViewModel!!.signUpCompleted()
                }
                else -> signUpViewModel!!.hideProgressBar()
            }

        })
    }

}
