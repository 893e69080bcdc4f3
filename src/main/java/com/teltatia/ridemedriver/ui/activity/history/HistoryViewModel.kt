/*
 * Holds the trip-history screens' state as LiveData and loads trips and notifications from
 * AppRepository. Each stream pairs a private mutable field with a read-only public view, so only
 * this class can post values. Every update uses postValue, so repository callbacks can deliver
 * from any thread and observers receive the value on the main thread. A history fetch ends in one
 * of two ways: the trip list goes to tripResponse, or a message goes to errorMessage.
 */
package com.teltatia.ridemedriver.ui.activity.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltatia.ridemedriver.base.ScopedViewModel
import com.teltatia.ridemedriver.data.remote.response.DriverTripData
import com.teltatia.ridemedriver.data.remote.response.NotificationData
import com.teltatia.ridemedriver.enums.HistoryState
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.utils.Constants
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class HistoryViewModel(private val repository: AppRepository) : ScopedViewModel() {

    private val _tripResponse = MutableLiveData<ArrayList<DriverTripData>>()
    val tripResponse: LiveData<ArrayList<DriverTripData>>
        get() = _tripResponse

    private val _tripResponseError = MutableLiveData<String>()
    val tripResponseError: LiveData<String>
        get() = _tripResponseError

    private val _driverTripData = MutableLiveData<DriverTripData>()
    val driverTripData: LiveData<DriverTripData>
        get() = _driverTripData

    private val _notificationData = MutableLiveData<NotificationData>()
    val notificationData: LiveData<NotificationData>
        get() = _notificationData

    private val _historyActivityState = MutableLiveData<HistoryState>()
    val historyActivityState: LiveData<HistoryState>
        get() = _historyActivityState


    private val _showProgressBar = MutableLiveData<Boolean>()
    val showProgressBar: LiveData<Boolean>
        get() = _showProgressBar

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = _errorMessage


    /**
     * Holds the last state passed to setHistoryActivityState.
     */
    private var currentScreenState = HistoryState.HistoryList

    fun getTripHistory() {
        repository.tripHistory()
            .subscribeBy(
                onError = {
                    if (it is HttpException) {
                        // HTTP error responses get this fixed text, while any other failure, such
                        // as a network error, gets the shared constant.
                        _errorMessage.postValue("We are not able to fetch history at this moment.")
                    } else _errorMessage.postValue(Constants.SOMETHING_WENT_WRONG)
                },
                onNext = {
                    when {
                        // Comparing with true and false handles a nullable flag; if error is null,
                        // neither branch runs and nothing is posted.
                        it!!.error == false -> {
                            _tripResponse.postValue(it.data)
                        }

                        it.error == true -> {
                            _errorMessage.postValue(it.message)
                        }
                    }
                }
            ).addTo(disposables)
    }

    fun getNotification() {
        // notificationData changes only when a result arrives; a failure goes to errorMessage.
        repository.getNotification()
            .subscribeBy(
                onError = { _errorMessage.postValue(Constants.SOMETHING_WENT_WRONG) },
                onNext = {
                    _notificationData.postValue(it)
                }
            ).addTo(disposables)
    }

    fun setHistoryActivityState(state: HistoryState) {
        currentScreenState = state
        // Posting HistoryDetail makes HistoryActivity navigate to the detail screen; other states
        // are ignored by that observer.
        _historyActivityState.postValue(currentScreenState)
    }

    fun showProgressBar() {
        // Besides showing the spinner, true makes HistoryActivity change the window's touch
        // setting until false is posted.
        _showProgressBar.postValue(true)
    }

    fun hideProgressBar() {
        _showProgressBar.postValue(false)
    }

    fun postDriverTripData(details: DriverTripData) {
        // Stores the chosen trip for whichever screen observes driverTripData.
        _driverTripData.postValue(details)
    }
}
