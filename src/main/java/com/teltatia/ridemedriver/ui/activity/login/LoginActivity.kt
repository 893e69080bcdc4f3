/*
 * Drives the driver login screen. On first start it asks for a language. It sends the trimmed
 * email and password to LoginViewModel, then routes on the otpMessage of the observed
 * loginResponse. A "Success" reply saves the remember-me choice and opens MapsActivity. OPEN_OTP
 * and the openStep values reopen SignUpActivity at the matching incomplete step, and any other
 * reply is shown to the user. While a request runs, the login button is unclickable and the
 * progress bar is visible, and every non-success branch restores both.
 */
package com.teltatia.ridemedriver.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.forgotpassword.ForgotPasswordActivity
import com.teltatia.ridemedriver.ui.activity.signup.SignUpActivity
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.initVisibility
import com.teltatia.ridemedriver.utils.isFalse
import com.teltatia.ridemedriver.utils.launchActivity
import com.teltatia.ridemedriver.utils.showAlertDialogWithCancelListener
import com.teltatia.ridemedriver.utils.showToast
import android.content.DialogInterface
import kotlinx.android.synthetic.main.activity_login.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class LoginActivity : ScopedActivity(),KodeinAware {

    override val kodein by closestKodein()
    private val loginVMFactory: LoginVMFactory by instance()
    private val sharedVMFactory: SharedVMFactory by instance();

    /**
     * Uses the same owner and factory as sharedViewModel, so both lazies resolve to the one
     * SharedViewModel instance held for this activity.
     */
    private val viewModel1: SharedViewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory).get(SharedViewModel::class.java)
    }

    /**
     * Runs on every start, so the language dialog keeps appearing until selectedLanguage holds a
     * value.
     */
    override fun onStart() {
        super.onStart()
        chooseLanguageDialog()
    }

    private val sharedViewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory)
            .get(SharedViewModel::class.java)
    }

    private val prefs: Prefs by instance()
    private val viewModel by lazy {
        ViewModelProviders.of(this, loginVMFactory).get(LoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        // Clear any stale token when no driver is logged in
        isFalse(prefs.isDriverLoggedIn) {
            prefs.accessToken = ""
        }

        // Routing uses exact string matches on otpMessage. A reply that matches none of them falls
        // through to the dialog branch at the end.
        viewModel.loginResponse.observe(this, Observer {
            if (it.otpMessage == "Success") {
                startMapsActivity()

            } else if (it.otpMessage == Constants.OPEN_OTP) {

                // In this branch the !! throws if the reply lacks driverId or verificationMessage.
                // Both values are written to prefs before SignUpActivity starts.
                prefs.driverId = it.driverId!!
                prefs.otpMessage = it.verificationMessage!!

                btn_login.isClickable = true
                progress_bar.initVisibility(View.GONE)
                val intent = Intent(this, SignUpActivity::class.java)
                // INCOMPLETE_SIGNUP carries which step to reopen, and INCOMPLETE_SIGNUP_MSG is
                // always true in these branches.
                intent.putExtra(Constants.INCOMPLETE_SIGNUP, Constants.OPEN_OTP)
                intent.putExtra(Constants.INCOMPLETE_SIGNUP_MSG, true)
                startActivity(intent)
            } else if (it.otpMessage == Constants.openStep2) {

                btn_login.isClickable = true
                progress_bar.initVisibility(View.GONE)
                val intent = Intent(this, SignUpActivity::class.java)
                intent.putExtra(Constants.INCOMPLETE_SIGNUP, Constants.openStep2)
                intent.putExtra(Constants.INCOMPLETE_SIGNUP_MSG, true)
                startActivity(intent)
            } else if (it.otpMessage == Constants.openStep3) {

                btn_login.isClickable = true
                progress_bar.initVisibility(View.GONE)
                val intent = Intent(this, SignUpActivity::class.java)
                intent.putExtra(Constants.INCOMPLETE_SIGNUP, Constants.openStep3)
                intent.putExtra(Constants.INCOMPLETE_SIGNUP_MSG, true)
                startActivity(intent)
            } else if (it.otpMessage == Constants.openStep4) {

                btn_login.isClickable = true
                progress_bar.initVisibility(View.GONE)
                val intent = Intent(this, SignUpActivity::class.java)
                intent.putExtra(Constants.INCOMPLETE_SIGNUP, Constants.openStep4)
                intent.putExtra(Constants.INCOMPLETE_SIGNUP_MSG, true)
                startActivity(intent)
            } else if (it.otpMessage == Constants.INVALID_CREDENTIALS) {
                // The toast text is the server's own otpMessage.
                Toast.makeText(this, it.otpMessage, Toast.LENGTH_SHORT).show()
                btn_login.isClickable = true
                progress_bar.initVisibility(View.GONE)
            } else {
                // The fallback shows the message both in a dialog and as a toast. A null
                // otpMessage also lands here, and the toast then shows LOGIN_FAILED.
                AlertDialog.Builder(this).setTitle("Error")
                    .setMessage(it.otpMessage)
                    .setPositiveButton("Ok") { dialog, _ ->
                        dialog.dismiss()
                    }.create().show()
                showToast(this, it.otpMessage ?: LOGIN_FAILED)

                btn_login.isClickable = true
                progress_bar.initVisibility(View.GONE)
            }
        })

        btn_login.setOnClickListener {
            val email = et_login_email.text.toString().trim()
            val password = et_login_password.text.toString().trim()

            // A request is only sent when both trimmed fields are non-empty. The checks below flag
            // each empty field on its own. For example, an email of "  " with password "pw" trims
            // to an empty email, so nothing is sent and only the email field shows an error.
            if (email.isNotEmpty() && password.isNotEmpty()) {
                progress_bar.initVisibility(View.VISIBLE)
                // Blocking clicks stops a second request while one is pending. The success branch
                // does not re-enable the button, because it finishes the activity.
                btn_login.isClickable = false
                viewModel.onLoginDriverClicked(email, password, prefs)
            }

            if (email.isEmpty()) {
                et_login_email.error = getString(R.string.email_cannot_be_empty)
            }

            if (password.isEmpty()) {
                et_login_password.error = getString(R.string.password_cannot_be_empty)
            }
        }

        tv_create_new_account.setOnClickListener {
            launchActivity<SignUpActivity>()
        }

        tv_forgot_password_activity_login.setOnClickListener {
            ForgotPasswordActivity.start(this)

        }

    }

    private fun chooseLanguageDialog() {

        prefs.selectedLanguage

        // An empty string means no language has been chosen yet. Both buttons store the choice,
        // pass it to SharedViewModel and restart. Cancelling stores ENGLISH but skips
        // chooseLanguage.
        if (prefs.selectedLanguage == "") {
            showAlertDialogWithCancelListener(
                this,
                "Choose Language",
                "Please select preferred language" + '\n' +
                        "कृपया भाषा छनौट गर्नुहोस्",
                "English",
                "नेपाली", {
                    prefs.selectedLanguage = "ENGLISH"
                    sharedViewModel.chooseLanguage(prefs.selectedLanguage)
                    restartActivity()
                },
                {
                    prefs.selectedLanguage = "NEPALI"
                    sharedViewModel.chooseLanguage(prefs.selectedLanguage)
                    restartActivity()
                },
                DialogInterface.OnCancelListener {
                    prefs.selectedLanguage = "ENGLISH"
                    restartActivity()
                })
        }
    }

    /**
     * Finishing and then relaunching with the same intent recreates the screen. Because
     * selectedLanguage is now set, the dialog does not show again.
     */
    private fun restartActivity() {
        val intent = intent
        finish()
        startActivity(intent)
    }


    private fun startMapsActivity() {
        // rememberMe is written only after a successful login and follows the checkbox.
        if (checkbox_remember_me_activity_login.isChecked) {
            prefs.rememberMe = true
        } else {
            prefs.rememberMe = false
        }

        showToast(this, resources.getString(R.string.login_successfull))
        launchActivity<MapsActivity>()
        // Finishing removes the login screen from the back stack, so back from MapsActivity does
        // not return here.
        finish()
    }
}

/**
 * The trailing space lets a reason be appended directly.
 */
const val DEVICE_REGISTRATION_FAILED_MESSAGE = "Driver registration failed. "
const val DRIVER_LOGIN_SUCCESS = "Success"

/**
 * Language identifiers used for the app's language choice.
 */
const val ENGLISH = "ENGLISH"
const val NEPALI = "NEPALI"
