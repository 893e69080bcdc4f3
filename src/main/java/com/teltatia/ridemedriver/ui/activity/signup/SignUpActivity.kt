/*
 * Runs the driver sign-up flow as a series of step fragments shown one at a time in a single
 * frame. On create it asks the view model for the step fragments still required, based on an
 * intent extra, and shows the first one. Each step's response, published by the view model, moves
 * the flow forward only when the next step's class is in the required list; otherwise it marks
 * sign-up complete or shows a toast. A view-model flag drives the progress bar and blocks window
 * touches while it shows.
 */
package com.teltatia.ridemedriver.ui.activity.signup

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step2
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step3
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step4
import com.teltatia.ridemedriver.ui.activity.signup.steps.StepVerification
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.containsClass
import com.teltatia.ridemedriver.utils.hideView
import com.teltatia.ridemedriver.utils.makeTouchable
import com.teltatia.ridemedriver.utils.makeUntouchable
import com.teltatia.ridemedriver.utils.showView

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class SignUpActivity : ScopedActivity(), KodeinAware, View.OnClickListener {

    override val kodein by closestKodein()
    private val signUpVMFactory: SignUpVMFactory by instance()
    private val prefs: Prefs by instance()
    private var currentFragment: Fragment? = null

    val TAG: String by lazy { SignUpActivity::class.java.simpleName }

    /**
     * Set only by the required-fragments observer; the step-response observers read it, so it must
     * be filled before any step response arrives or access throws.
     */
    private lateinit var listOfRequiredFragments: ArrayList<Fragment>

    /**
     * Lazy, so the Kodein-provided factory is resolved on first use rather than at construction.
     */
    private val signUpViewModel: SignUpViewModel by lazy {
        ViewModelProviders.of(this, signUpVMFactory)
            .get(SignUpViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.showLog(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // Runs before initViews, so the required-fragments observer is registered and the view
        // model is asked for the list before the step-response observers are attached.
        handleIntent()
        initViews()
    }

    private fun initViews() {
        observeProgressBarState()
        observeFormCompletion()
        observeOnStepComplete()
        // Emits false through isProgressBarVisible, which also restores window touchability
        // through hideProgressbar.
        signUpViewModel.hideProgressBar()
        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener { finish() }

    }


    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    /**
     * Removes the previous step and adds the new one in one transaction, with no back stack, so
     * Back leaves the activity rather than returning to an earlier step.
     */
    private fun displayFragment(fragmentToDisplay: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (currentFragment != null) transaction.remove(currentFragment!!)
        transaction.add(findViewById<FrameLayout>(R.id.frame_sign_up)!!.id, fragmentToDisplay)
        transaction.commit()
        currentFragment = fragmentToDisplay

    }

    private fun handleIntent() {
        // Without the flag, the view model gets Constants.NO_ERROR; with it, the INCOMPLETE_SIGNUP
        // string extra must be present or the non-null assertion throws.
        if (!intent.getBooleanExtra(Constants.INCOMPLETE_SIGNUP_MSG, false)) {
            handleIncompleteSignup(Constants.NO_ERROR)
        } else {
            val message = intent.getStringExtra(Constants.INCOMPLETE_SIGNUP)
            handleIncompleteSignup(message!!)
        }
    }

    private fun handleIncompleteSignup(incompleteStep: String) {
        signUpViewModel.listOfRequiredFragments.observe(this, Observer {
            println("Array size ${it.size}")
            // A fresh list on each emission means a re-emitted list replaces the old one instead
            // of appending; an empty list would fail at index 0.
            listOfRequiredFragments = arrayListOf()
            listOfRequiredFragments.addAll(it)
            displayFragment(listOfRequiredFragments[0])
        })

        signUpViewModel.handleIncompleteSignup(incompleteStep)
    }

    private fun observeProgressBarState() {
        signUpViewModel.isProgressBarVisible.observe(this, Observer {
            // Explicit comparisons handle the nullable Boolean, so a null value changes nothing.
            if (it == true) {
                showProgressBar()
            } else if (it == false) {
                hideProgressbar()
            }
        })
    }

    private fun observeFormCompletion() {
        signUpViewModel.isSignUpCompleted.observe(this, Observer {

            if (it == true) {
                val builder = AlertDialog.Builder(this@SignUpActivity)
                builder.setTitle(getString(R.string.info)).setMessage(getString(R.string.sign_up_success))
                builder.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        finish()
                    }
                })
                builder.show()
            } else if (it == false) {

            }
        })
    }


    private fun observeOnStepComplete() {

        signUpViewModel.signUpResponse.observe(this, Observer {
            when (it.message) {
                "success" -> if (listOfRequiredFragments.containsClass(Step2())) {
                    // The driver id and OTP message are saved to prefs before the verification
                    // step is built from the same two values.
                    prefs.driverId = it.data!!.id.toString()
                    prefs.otpMessage = it.otpMessage!!
                    displayFragment(
                        StepVerification.getInstance(
                            it.otpMessage!!,
                            it.data!!.id
                        )
                    )
                }
                else -> {
                    signUpViewModel.hideProgressBar()
                    Toast.makeText(this@SignUpActivity, it.message, Toast.LENGTH_LONG).show()
                }
            }
        })

        // This response is a plain string; any value other than "success" is treated as a wrong
        // OTP code.
        signUpViewModel.signUpVerificationStepResponse.observe(this, Observer {
            when (it) {
                "success" -> if (listOfRequiredFragments.containsClass(StepVerification())) displayFragment(
                    Step2()
                )
                else -> {
                    signUpViewModel.hideProgressBar()
                    Toast.makeText(
                        this@SignUpActivity,
                        resources.getString(R.string.invalid_otp_code),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })


        signUpViewModel.signUpSecondStepResponse.observe(this, Observer {
            when (it) {
                "success" -> {
                    // If Step3 is not required, this step ends the flow, and signUpCompleted
                    // triggers the success dialog through isSignUpCompleted.
                    if (listOfRequiredFragments.containsClass(Step3())) displayFragment(Step3()) else signUpViewModel.signUpCompleted()
                }
                else -> {
                    Toast.makeText(this@SignUpActivity, it, Toast.LENGTH_SHORT).show()
                    signUpViewModel.hideProgressBar()
                }
            }
        })


        signUpViewModel.signUpThirdStepResponse.observe(this, Observer {
            when (it) {
                "success" -> {
                    // Same rule as the second step: show Step4 if it is required, otherwise
                    // complete the sign-up.
                    if (listOfRequiredFragments.containsClass(Step4())) displayFragment(Step4()) else signUpViewModel.signUpCompleted()
                }
                else -> {
                    Toast.makeText(this@SignUpActivity, it, Toast.LENGTH_SHORT).show()
                    signUpViewModel.hideProgressBar()
                }
            }
        })

    }

    override fun onBackPressed() {
        super.onBackPressed()
        findViewById<ProgressBar>(R.id.progress_bar)!!.hideView()
    }

    private fun showProgressBar() {
        findViewById<ProgressBar>(R.id.progress_bar)!!.showView()
        // Touches are blocked while a request is in progress; hideProgressbar re-enables them.
        window.makeUntouchable()
    }

    private fun hideProgressbar() {
        findViewById<ProgressBar>(R.id.progress_bar)!!.hideView()
        window.makeTouchable()
    }


}
