/*
 * Hands ViewModelProvider a LoginViewModel built on the repository this factory holds.
 */
package com.teltatia.ridemedriver.ui.activity.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.teltatia.ridemedriver.repository.AppRepository

class LoginVMFactory(
    private val repository: AppRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is not checked, so every request gets a LoginViewModel.
        return LoginViewModel(repository) as T
    }
}
