/*
 * Shows the fragment_no_documents layout with two buttons: OK reopens SignUpActivity to finish an
 * incomplete sign-up, and Cancel logs the user out through SharedViewModel. Click listeners are
 * attached in onStart, once the view exists, and onClick routes each click by view id. Logout runs
 * in the fragment's coroutine scope: the deferred from logOutUser is awaited, and its LiveData
 * result is observed, opening LoginActivity on success or showing a toast on error.
 */
package com.teltatia.ridemedriver.ui.fragments.nodocuments

import android.content.Intent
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
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.ui.activity.signup.SignUpActivity
import com.teltatia.ridemedriver.utils.Constants
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class NoDocumentsFragment : ScopedFragment(), KodeinAware, View.OnClickListener {

    /**
     * The Kodein container comes from the nearest enclosing context and supplies sharedVMFactory
     * below.
     */
    override val kodein by closestKodein()

    private val sharedVMFactory: SharedVMFactory by instance()
    /**
     * Scoped to this fragment rather than the activity, so this is a separate instance from any
     * activity-scoped SharedViewModel; it is created on first access, which is the Cancel path.
     */
    internal val viewModel: SharedViewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory)
            .get(SharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_no_documents, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Listeners are set in onStart because requireView() throws until onCreateView has
        // returned a view.
        requireView().findViewById<Button>(R.id.btn_no_documents_cancel)!!.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_no_documents_ok)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The branch values are read at runtime, so v.id is compared with each in turn; a null
        // view or any other id matches nothing and the click is ignored.
        when (v?.id) {
            requireView().findViewById<Button>(R.id.btn_no_documents_ok)!!.id -> {
                //start activity for update documents
                startIncompleteDocumentsActivity()
            }
            requireView().findViewById<Button>(R.id.btn_no_documents_cancel)!!.id -> {
                //handle cancel: log out the user
                handleCancelButtonClick()
            }
        }
    }

    private fun startIncompleteDocumentsActivity() {
        // The INCOMPLETE_SIGNUP_MSG flag asks SignUpActivity to continue an unfinished sign-up at
        // the step named by INCOMPLETE_SIGNUP, here the documents step.
        val intent = Intent(activity!!, SignUpActivity::class.java).apply {
            putExtra(Constants.INCOMPLETE_SIGNUP_MSG, true)
            putExtra(Constants.INCOMPLETE_SIGNUP, Constants.openStep2)
        }
        startActivity(intent)
    }

    private fun handleCancelButtonClick() {
        // Runs in ScopedFragment's coroutine scope, so await suspends instead of blocking the main
        // thread.
        launch {
            // The observer is bound to the fragment's own lifecycle, and each Cancel click adds
            // another observer on the LiveData that this call returns.
            viewModel.logOutUser().await().observe(
                this@NoDocumentsFragment, Observer {
                    when (it) {
                        is Result.Success -> {
                            startActivity(Intent(activity!!, LoginActivity::class.java))
                        }
                        is Result.Error -> {
                            Toast.makeText(context, Constants.SOMETHING_WENT_WRONG, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        }
    }
}
