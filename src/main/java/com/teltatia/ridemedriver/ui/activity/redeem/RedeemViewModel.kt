/*
 * Sends reward-point and coupon redemption requests to AppRepository and reports results through
 * two LiveData streams, a message and a progress flag. Callers show the progress bar before
 * calling a request method, and each subscription hides it when the call ends. Writable fields
 * stay private behind read-only getters.
 */
package com.teltatia.ridemedriver.ui.activity.redeem

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemedriver.base.ScopedViewModel
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.repository.AppRepository

import io.reactivex.rxkotlin.subscribeBy

class RedeemViewModel(private val prefs: Prefs,
                      private val repository: AppRepository) : ScopedViewModel() {


    private var _errorMessage: MutableLiveData<String> = MutableLiveData()
    val errorMessage: LiveData<String> get() = _errorMessage

    private var _showProgressBar: MutableLiveData<Boolean> = MutableLiveData()
    val showProgressBar: LiveData<Boolean> get() = _showProgressBar


    @SuppressLint("CheckResult")
    fun onRedeemSubmitAsync(rewardPoint: Int) {

        // postValue is used so results can be written from whatever thread the repository emits
        // on. Only the last value posted before the main thread runs is delivered.
        repository.redeemRewards(rewardPoint)
            .subscribeBy(
                onError = {
                    _errorMessage.postValue(it.message)
                    hideProgressBar()
                },
                onNext = {
                    hideProgressBar()
                    if (it.error == true) {
                        // If error is null neither branch runs, so the progress bar hides but no
                        // message is posted.
                        _errorMessage.postValue(it.message)
                    } else if (it.error == false) {
                        _errorMessage.postValue(it.message)
                    }
                }
            )
    }


    @SuppressLint("CheckResult")
    fun onRedeemCouponCode(couponCode: String) {

        repository.redeemCouponCode(couponCode)
            .subscribeBy(
                onError = {
                    _errorMessage.postValue(it.message)
                    hideProgressBar()
                },
                onNext = {
                    hideProgressBar()
                    if (it.error == true) {
                        _errorMessage.postValue(it.message)
                    } else if (it.error == false) {
                        _errorMessage.postValue(it.message)
                    }
                }
            )
    }


    /**
     * Posted, so observers see true only after the main thread handles it.
     */
    fun showProgressBar() {
        _showProgressBar.postValue(true)
    }

    fun hideProgressBar() {
        _showProgressBar.postValue(false)
    }

}
