/*
 * Extension on MapsActivity that requests logout through the view model, suspends until the
 * LiveData is returned, and observes it with the activity as lifecycle owner. On success, it
 * clears local data, opens the login screen and finishes this activity. On error, it shows a long
 * toast and stays on the current screen.
 */
package com.teltatia.ridemedriver.ui.activity

import android.widget.Toast
import androidx.lifecycle.Observer
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.utils.launchActivity

internal suspend fun MapsActivity.observeLogOut() {
    viewModel.logOutUser().await().observe(
        this,
        Observer { result ->
            when (result) {
                is Result.Success -> {
                    viewModel.clearLocalData()
                    launchActivity<LoginActivity>()
                    finish()
                }
                is Result.Error -> {
                    Toast.makeText(
                        this@observeLogOut,
                        getString(R.string.log_out_faild),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    )
}
