/*
 * Builds a ChangePasswordViewModel with the injected repository, whatever class is requested, and
 * casts it to T without a check.
 */
package com.teltatia.ridemedriver.ui.activity.changepassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.teltatia.ridemedriver.repository.AppRepository

class ChangePasswordVMFactory(
        val repository: AppRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ChangePasswordViewModel(repository) as T
    }
}
