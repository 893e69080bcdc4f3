/*
 * Sends a driver's review of a customer through AppRepository and reports the outcome as a string
 * on reviewResponse, which ReviewActivity observes. On success it clears the stored customer
 * request and stores DriverAppStates.CancelBooking as the current trip status before posting
 * REVIEW_SUCCESS; any error posts Constants.SOMETHING_WENT_WRONG.
 */
package com.teltatia.ridemedriver.ui.activity.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltatia.ridemedriver.base.ScopedViewModel
import com.teltatia.ridemedriver.data.remote.response.InfoResponse
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.utils.Constants
import io.reactivex.rxkotlin.subscribeBy

/**
 * Holds the success marker that ReviewViewModel posts and ReviewActivity checks for.
 */
const val REVIEW_SUCCESS = "REVIEW_SUCCESS"

class ReviewViewModel(private val repository: AppRepository) : ScopedViewModel() {
    private var _reviewResponse: MutableLiveData<String> = MutableLiveData()
    val reviewResponse: LiveData<String> = _reviewResponse

    fun reviewCustomer(
        tripRequestId: Int,
        customerId: Int,
        reviewForCustomer: String,
        ratingForCustomer: Int
    ) {
        val observable = repository.reviewCustomer(
            tripRequestId,
            customerId,
            reviewForCustomer,
            ratingForCustomer
        )
        // When the repository returns null, nothing is subscribed and no value is posted.
        if (observable != null) {
            observable.subscribeBy(
                onError = {
                    _reviewResponse.postValue(Constants.SOMETHING_WENT_WRONG)
                },
                onNext = { infoResponse: InfoResponse ->

                    repository.setCustomerRequestInfo(null)
                    repository.storeCurrentTripStatus(DriverAppStates.CancelBooking)
                    _reviewResponse.postValue(REVIEW_SUCCESS)
                }
            )
        }
    }
}
