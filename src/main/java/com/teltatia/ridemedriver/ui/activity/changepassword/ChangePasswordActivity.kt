/*
 * Lets the driver change their password. The flow is: onCreate builds the toolbar and the Done
 * button and starts watching the view model's error messages. Pressing Done checks the three
 * password fields. If they pass, a confirmation dialog appears. Answering yes sends the old and
 * new passwords to ChangePasswordViewModel. The activity then watches changePasswordSuccess and
 * closes itself on a true value. The progress bar is shown once the dialog opens. It is hidden
 * again by a "no" answer, by closing the dialog, by any error message, or by success.
 */
package com.teltatia.ridemedriver.ui.activity.changepassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.utils.hideView
import com.teltatia.ridemedriver.utils.showView

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_change_password.*

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class ChangePasswordActivity : ScopedActivity(), KodeinAware, View.OnClickListener {
    override val kodein: Kodein by closestKodein()
    private val viewModelFactory: ChangePasswordVMFactory by instance()
    /**
     * Lazy, so the ViewModel is first built inside observeErrors during onCreate, once the
     * Kodein-injected factory can be resolved.
     */
    private val viewModel: ChangePasswordViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ChangePasswordViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        observeErrors()
    }

    private fun initView() {
        setContentView(R.layout.activity_change_password)
        setSupportActionBar(toolbar_activity_change_password)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The toolbar's up arrow just finishes the activity, without any confirmation.
        toolbar_activity_change_password.setNavigationOnClickListener {
            finish()
        }

        btn_done_activity_change_password.setOnClickListener(this)
    }

    private fun observeErrors() {
        // Every error hides the progress bar and shows the message as a toast. This covers both
        // thrown failures and error responses from the repository.
        viewModel.errorMessage.observe(this@ChangePasswordActivity, Observer {
            hideView(progress_bar_activity_change_password)
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            // Only the Done button is handled here; a click from any other view does nothing.
            btn_done_activity_change_password -> submitForm()
        }
    }

    private fun submitForm() {
        // A true result from the check means some field failed, so the dialog only opens when
        // every check passes.
        if (!checkIfFormFieldsAreEmpty()) {
            AlertDialog.Builder(this)
                    .setTitle("Info")
                    .setMessage(getString(R.string.are_you_sre_to_change_password))
                    .setPositiveButton(getString(R.string.yes)) { _, _ ->
                        viewModel.changePassword(
                                et_old_password_activity_change_password.text.toString(),
                                et_new_password_activity_change_password.text.toString()
                        )
                    }
                    .setNegativeButton(getString(R.string.no)) { dialogInterface, _ ->
                        hideView(progress_bar_activity_change_password)
                        dialogInterface.dismiss()
                    }
                    .setOnCancelListener { hideView(progress_bar_activity_change_password) }
                    .create()
                    .show()
            // This runs right after show() returns, so the bar appears while the dialog is still
            // waiting for an answer.
            showView(progress_bar_activity_change_password)

            // Only a true value acts here. A false value always comes together with an error
            // message, and observeErrors already handles that. The observer is added only once.
            if (!viewModel.changePasswordSuccess.hasObservers())
                viewModel.changePasswordSuccess.observe(this@ChangePasswordActivity, Observer {
               if(it){
                   hideView(progress_bar_activity_change_password)
                   Toast.makeText(this@ChangePasswordActivity, getString(R.string.done), Toast.LENGTH_SHORT).show()
                   finish()
               }
            })

        }
    }

    /**
     * Returns true if any check failed. Every failing field gets its error text, so the user sees
     * all the problems at once.
     */
    private fun checkIfFormFieldsAreEmpty(): Boolean {
        var anyError = false
        if (et_old_password_activity_change_password.text.isNullOrEmpty()) {
            et_old_password_activity_change_password.error =
                    getString(R.string.please_provide_old_password)
            anyError = true
        }

        if (et_new_password_activity_change_password.text.isNullOrEmpty()) {
            et_new_password_activity_change_password.error =
                    getString(R.string.please_provide_new_password)
            anyError = true
        }

        if (et_confirm_new_password_activity_change_password.text.isNullOrEmpty()) {
            et_confirm_new_password_activity_change_password.error =
                    getString(R.string.please_confirm_new_password)
            anyError = true
        }

        // The match check also runs when only one of the two fields is filled. For example, new =
        // "abc" and confirm = "" give a mismatch. That mismatch text then replaces the "please
        // confirm" error on the confirm field.
        if (et_new_password_activity_change_password.text!!.isNotEmpty()
                || et_confirm_new_password_activity_change_password.text!!.isNotEmpty()
        ) {
            if (et_new_password_activity_change_password.text.toString() != et_confirm_new_password_activity_change_password.text.toString()) {
                et_new_password_activity_change_password.error =
                        getString(R.string.password_dont_match)
                et_confirm_new_password_activity_change_password.error =
                        getString(R.string.password_dont_match)
                anyError = true
            }
        }
        return anyError
    }

    companion object {
        /**
         * Gives Java callers a static entry point that opens this screen with a plain explicit
         * Intent.
         */
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChangePasswordActivity::class.java))
        }
    }
}
