/*
 * Screen where a driver enters an identifier to request a password reset. onCreate inflates the
 * layout, wires the button and toolbar, then subscribes to the view model's two LiveData streams.
 * The done button validates the field and starts the request with the progress bar showing. An
 * error shows the message as a toast and hides the bar, while a success hides it and replaces the
 * task with NewPassword.
 */
package com.teltatia.ridemedriver.ui.activity.forgotpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.utils.getEmptyIfNull
import com.teltatia.ridemedriver.utils.hideView
import com.teltatia.ridemedriver.utils.showToast
import com.teltatia.ridemedriver.utils.showView

import kotlinx.android.synthetic.main.activity_forgot_password.*

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class ForgotPasswordActivity : ScopedActivity(), KodeinAware, View.OnClickListener {


    override val kodein: Kodein by closestKodein()

    /**
     * Resolved from Kodein on first use; the lazy viewModel below reads it, so neither is touched
     * before onCreate.
     */
    private val viewModelFactory: ForgetPasswordVMFactory by instance()

    /**
     * ViewModelProviders keeps this instance across configuration changes, so a value already
     * posted is delivered again when the recreated activity re-subscribes.
     */
    private val viewModel: ForgetPasswordViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ForgetPasswordViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        observeLiveDate()
    }

    private fun initViews() {
        // Must run before any synthetic view reference below, which looks views up in this layout.
        setContentView(R.layout.activity_forgot_password)
        btn_done_activity_forgot_password.setOnClickListener(this)
        setSupportActionBar(toolbar_activity_forgot_password)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbar_activity_forgot_password.setNavigationOnClickListener {
            finish()
        }

    }

    private fun observeLiveDate() {
        observeErrorMessage()
        observeSuccessMessage()
    }

    private fun observeErrorMessage() {

        viewModel.errorMessage.observe(this, Observer {
            showToast(this@ForgotPasswordActivity, it)
            progress_bar_activity_forgot_password.hideView()
        })
    }

    private fun observeSuccessMessage() {
        viewModel.forgotPasswordSuccessful.observe(this, Observer {
            progress_bar_activity_forgot_password.hideView()

            val intent = Intent(this@ForgotPasswordActivity, NewPassword::class.java)
            // Together these flags clear the task, so pressing back from NewPassword does not
            // return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)


        })
    }

    override fun onClick(v: View?) {
        when (v) {
            btn_done_activity_forgot_password -> {
                submitEmail()

            }
        }

    }

    private fun submitEmail() {
        // Named phoneNumber but read from the email field; an empty value shows a toast and sends
        // nothing.
        val phoneNumber = et_email_activity_forgot_password.text.toString().getEmptyIfNull()
        when (phoneNumber) {
            "" -> {
                showToast(
                    this@ForgotPasswordActivity,
                    getString(R.string.please_provide_phone_number)
                )
            }
            else -> {
                progress_bar_activity_forgot_password.showView()
                // Sends the raw field text, not the value checked above.
                viewModel.forgotPassword(et_email_activity_forgot_password.text.toString())
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ForgotPasswordActivity::class.java))
        }
    }
}
