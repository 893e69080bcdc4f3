/*
 * Hands ViewModelProvider a SharedViewModel built from the repository and prefs this factory
 * holds.
 */
package com.teltatia.ridemedriver.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.repository.AppRepository

class SharedVMFactory(
    private val repository: AppRepository,
    private val prefs: Prefs
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is not checked, so every request gets a SharedViewModel.
        return SharedViewModel(repository, prefs) as T
    }
}
