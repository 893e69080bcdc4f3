/*
 * Turns repository results for the forgot-password and change-password requests into messages that
 * the activity observes through two LiveData streams. Each method subscribes once and maps the
 * response or failure onto errorMessage or forgotPasswordSuccessful. postValue is used so that
 * callbacks arriving off the main thread still reach observers.
 */
package com.teltatia.ridemedriver.ui.activity.forgotpassword

import android.view.View
import android.widget.ProgressBar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemedriver.base.ScopedViewModel
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.utils.Constants
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ForgetPasswordViewModel(val repository: AppRepository) : ScopedViewModel() {

    private var _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = _errorMessage

    private var _forgotPasswordSuccessful = MutableLiveData<String>()
    val forgotPasswordSuccessful: LiveData<String>
        get() = _forgotPasswordSuccessful

    fun forgotPassword(email: String) {
        // If the repository returns null, no request runs and neither LiveData is posted. A stream
        // failure posts the generic message. A response is routed by its error flag, so the
        // server's own message reaches the user either way.
        repository.forgotPassword(email)?.subscribeBy(
            onError = {
                _errorMessage.postValue(Constants.SOMETHING_WENT_WRONG)
            },
            onNext = {
                when {
                    (it.error) -> {
                        _errorMessage.postValue(it.message)
                    }
                    (!it.error) ->
                        _forgotPasswordSuccessful.postValue(it.message)
                }

            }
        )?.addTo(disposables)
    }

    fun changePassword(otpcode: String, newpassword: String, progress_bar: ProgressBar) {
        // The caller's ProgressBar is shown here and hidden in both callbacks.
        progress_bar.visibility = View.VISIBLE
        repository.changePassword(otpcode, newpassword).subscribeBy(
            onError = {
                progress_bar.visibility = View.GONE

                // Errors that are not HTTP responses (e.g. no connection) carry no status code
                val statusCode = (it as? HttpException)?.code()
                when (statusCode) {
                    400 -> {
                        _forgotPasswordSuccessful.postValue(Constants.INVALID_OTP_CODE)
                    }
                    else -> _errorMessage.postValue(Constants.SOMETHING_WENT_WRONG)
                }

            },
            onNext = {
                progress_bar.visibility = View.GONE
                _forgotPasswordSuccessful.postValue(Constants.PASSWORD_CHANGE_SUCESSFULLY)
            }
        ).addTo(disposables)
    }
}
