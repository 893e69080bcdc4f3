/*
 * Builds a SignUpViewModel from the injected repository and prefs for any requested class. The
 * cast is unchecked, so it only works when SignUpViewModel is what the caller asks for.
 */
package com.teltatia.ridemedriver.ui.activity.signup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.repository.AppRepository

class SignUpVMFactory(private val repository: AppRepository, private val prefs: Prefs) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return SignUpViewModel(repository, prefs) as T
    }


}
