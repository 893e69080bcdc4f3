/*
 * Builds RedeemViewModel from injected Prefs and AppRepository whatever class is requested, so it
 * must only be asked for RedeemViewModel.
 */
package com.teltatia.ridemedriver.ui.activity.redeem

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.repository.AppRepository

class RedeemVMFactory(private val prefs: Prefs,
                      private val repository: AppRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RedeemViewModel(prefs,repository) as T
    }


}
