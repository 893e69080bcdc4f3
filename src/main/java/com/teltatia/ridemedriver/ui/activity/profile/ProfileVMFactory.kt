/*
 * Supplies ProfileViewModel built with the given Prefs and AppRepository, whatever ViewModel class
 * is requested.
 */
package com.teltatia.ridemedriver.ui.activity.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.repository.AppRepository

@Suppress("UNCHECKED_CAST")
class ProfileVMFactory(
    val prefs:Prefs,
    val repository: AppRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // modelClass is ignored, so asking this factory for another ViewModel type fails with a
        // cast error where the result is used.
        return ProfileViewModel(prefs,repository) as T
    }
}
