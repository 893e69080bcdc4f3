/*
 * Runs the repository's change-password call and turns each result into two LiveData streams that
 * the activity observes.
 */
package com.teltatia.ridemedriver.ui.activity.changepassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.teltatia.ridemedriver.repository.AppRepository

import io.reactivex.rxkotlin.subscribeBy

class ChangePasswordViewModel(
        private val repository: AppRepository
) : ViewModel() {
    private var _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = _errorMessage

    private var _changePasswordSuccess = MutableLiveData<Boolean>()
    val changePasswordSuccess: LiveData<Boolean>
        get() = _changePasswordSuccess

    /**
     * postValue is used so that results can be published from whatever thread the repository
     * stream emits on.
     */
    fun changePassword(currentPassword: String, newPassword: String) {
        // A thrown failure only posts its message; changePasswordSuccess is left unchanged in that
        // case.
        repository.changePassword(currentPassword, newPassword).subscribeBy(
                onError = {
                    _errorMessage.postValue(it.message)
                },
                onNext = {
                    when (it.error) {
                        // If the response has its error flag set, the server's message is posted,
                        // followed by false.
                        true -> {
                            _errorMessage.postValue(it.message)
                            _changePasswordSuccess.postValue(false)
                        }
                        false -> {
                            _changePasswordSuccess.postValue(true)
                        }
                    }
                }
        )
    }
}
