/*
 * Supplies ViewModelProviders with a ForgetPasswordViewModel bound to the shared repository.
 */
package com.teltatia.ridemedriver.ui.activity.forgotpassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.teltatia.ridemedriver.repository.AppRepository

class ForgetPasswordVMFactory(val repository: AppRepository) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Ignores modelClass and always returns this one type, so the cast is unchecked.
        return ForgetPasswordViewModel(repository) as T
    }

}
