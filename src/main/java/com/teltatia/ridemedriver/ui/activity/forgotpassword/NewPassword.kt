/*
 * Lets a user set a new password by entering a verification code into a PinView and typing the new
 * password twice. The button click checks that all three inputs are filled and that both password
 * entries match before calling the view model, and shows a toast otherwise. The result does not
 * come back from the call. It arrives through forgotPasswordSuccessful: on success the login
 * screen opens in a new task, an invalid code shows a toast, and any other value is ignored.
 */
package com.teltatia.ridemedriver.ui.activity.forgotpassword

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.utils.Constants
import com.chaos.view.PinView
import com.google.android.material.button.MaterialButton
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class NewPassword : ScopedActivity(), KodeinAware {

    override val kodein by closestKodein()

    private val viewModelFactory: ForgetPasswordVMFactory by instance()
    /**
     * Built lazily, so the view model is first fetched when onCreate registers the observer below,
     * well before any click uses it.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ForgetPasswordViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_dialog_forgot)

        val verifyButton: MaterialButton = findViewById(R.id.bt_verification)!!

        verifyButton.setOnClickListener {
            // The fields are read again on every click rather than cached, so edits made after a
            // failed attempt are picked up.
            if (findViewById<PinView>(R.id.pinView)!!.text!!.isNotEmpty()
                && findViewById<AppCompatEditText>(R.id.SecondPinView)!!.text!!.isNotEmpty()
                && findViewById<AppCompatEditText>(R.id.thirdPinView)!!.text!!.isNotEmpty()
            ) {
                // The comparison is exact, with no trimming, so "abc" and "abc " count as a
                // mismatch.
                if (findViewById<AppCompatEditText>(R.id.SecondPinView)!!.text!!.toString() ==
                    findViewById<AppCompatEditText>(R.id.thirdPinView)!!.text!!.toString()
                ) {
                    // The code comes first and the new password second, and the progress bar view
                    // is handed over with the request.
                    viewModel.changePassword(
                        findViewById<PinView>(R.id.pinView)!!.text.toString(),
                        findViewById<AppCompatEditText>(R.id.SecondPinView)!!.text.toString(),
                        findViewById(R.id.progress_bar)!!
                    )

                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.password_dont_match),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else
                Toast.makeText(this, getString(R.string.enter_all_fields), Toast.LENGTH_SHORT)
                    .show()
        }

        // The observer is tied to this activity's lifecycle, so results only arrive while it is
        // started.
        viewModel.forgotPasswordSuccessful.observe(this, Observer {
            if (it == Constants.PASSWORD_CHANGE_SUCESSFULLY) {
                Toast.makeText(
                    this,
                    getString(R.string.password_changes_success),
                    Toast.LENGTH_SHORT
                ).show()
                // Start login in a fresh task, clearing the reset flow from the back stack
                val intent = Intent(this, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            } else if (it == Constants.INVALID_OTP_CODE) {
                // The user stays on this screen, so the code can be corrected and sent again.
                Toast.makeText(
                    this,
                    getString(R.string.invalid_otp_code),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
        viewModel.errorMessage.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
    }
}
