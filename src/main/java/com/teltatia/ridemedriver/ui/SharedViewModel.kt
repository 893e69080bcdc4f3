/*
 * Holds the driver app's screen state for the UI as LiveData, filled from repository calls. Each
 * exposed LiveData is a read-only view of a private MutableLiveData. Most methods subscribe to a
 * repository RxJava stream and post each result or error message into one of these fields, which
 * observers then receive. updateAppState posts the new state and also stores it as the current
 * trip status, except for two states. Several methods instead return a Deferred built with
 * lazyDeferred around a repository call, and the caller awaits it to get a LiveData of the result.
 */
package com.teltatia.ridemedriver.ui

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.data.remote.response.CustomerTripAcceptResponse
import com.teltatia.ridemedriver.data.remote.response.DeclineMessageResponse
import com.teltatia.ridemedriver.data.remote.response.InfoResponse
import com.teltatia.ridemedriver.data.remote.response.WalletResponse
import com.teltatia.ridemedriver.data.remote.response.rewardPoints.RewardReferralResponse
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.internal.networkutils.lazyDeferred
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.doNothing
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import java.io.IOException
import kotlin.math.roundToInt

/**
 * The same instance is meant to be shared across screens. It keeps no state of its own beyond the
 * LiveData fields; persisted data goes through repository and prefs.
 */
class SharedViewModel(
    private val repository: AppRepository,
    private val prefs: Prefs
) : ViewModel() {

    private val _driverAppState = MutableLiveData<DriverAppStates>()
    private val _customerRequestInfo = MutableLiveData<CustomerRequestInfo>()
    /**
     * Ordered as latitude, longitude, bearing, matching the arguments of updateCurrentLocation.
     */
    private val _currentLocation = MutableLiveData<Triple<Double, Double, Float>>()
    private val _isSignupIncomplete = MutableLiveData<Boolean>()
    private val _driverProfilePicture = MutableLiveData<String>()
    private val _tripEnd = MutableLiveData<InfoResponse>()
    private val _driverRating = MutableLiveData<Float>()
    val driverRating: LiveData<Float> get() = _driverRating

    private val _fetchedBalanceFromServer = MutableLiveData<Result<WalletResponse>>()
    private val _fetchedStartTripResponse = MutableLiveData<InfoResponse>()
    private val _fetchedAcceptTrip = MutableLiveData<Result<CustomerTripAcceptResponse>>()
    private val _rejectTripResponse = MutableLiveData<InfoResponse>()
    private val _errorMessage = MutableLiveData<String>()
    private val _showProgressBar = MutableLiveData<Boolean>()
    private val _rewardAndReferralResponse = MutableLiveData<RewardReferralResponse>()
    val rewardAndReferralResponse: LiveData<RewardReferralResponse> get() = _rewardAndReferralResponse
    private val _notificationcount = MutableLiveData<String>()
    var notificationCount: LiveData<String> = _notificationcount

    val driverAppState: LiveData<DriverAppStates> get() = _driverAppState
    val customerRequestInfo: LiveData<CustomerRequestInfo> get() = _customerRequestInfo
    val currentLocation: LiveData<Triple<Double, Double, Float>> get() = _currentLocation
    val isSignupIncomplete: LiveData<Boolean> get() = _isSignupIncomplete
    val driverProfilePicture: LiveData<String> get() = _driverProfilePicture
    val tripEnd: LiveData<InfoResponse> get() = _tripEnd
    val fetchedBalanceFromServer: LiveData<Result<WalletResponse>> get() = _fetchedBalanceFromServer
    val fetchedStartTripResponse: LiveData<InfoResponse> get() = _fetchedStartTripResponse
    val fetchedAcceptTrip: LiveData<Result<CustomerTripAcceptResponse>> get() = _fetchedAcceptTrip
    val rejectTripResponse: LiveData<InfoResponse> get() = _rejectTripResponse
    val errorMessage: LiveData<String> get() = _errorMessage
    val showProgressBar: LiveData<Boolean> get() = _showProgressBar

    /**
     * The name is computed once, on first use, and used as the tag for error logs.
     */
    private val TAG by lazy { SharedViewModel::class.java.simpleName }

    /**
     * postValue lets this be called from any thread. If a show and a hide are posted before the
     * main thread runs, observers may see only the last value.
     */
    fun showProgressBar() {
        _showProgressBar.postValue(true)
    }

    fun hideProgressBar() {
        _showProgressBar.postValue(false)
    }

    /**
     * Every string the repository stream emits is posted in turn, so observers see each new count.
     */
    fun updateNotificationCount() {
        repository.getNotifcationCount()
            .subscribe() {
                _notificationcount.postValue(it)
            }
    }

    /**
     * The state is always posted. Every state except NoDocumentsAvilable and Offline is also
     * stored as the trip status. For example, Offline updates observers but leaves the stored trip
     * status unchanged.
     */
    fun updateAppState(state: DriverAppStates) {
        _driverAppState.postValue(state)
        when (state) {
            DriverAppStates.NoDocumentsAvilable,
            DriverAppStates.Offline -> doNothing()
            else -> repository.storeCurrentTripStatus(state)
        }
    }

    fun updateCurrentLocation(latitude: Double, longitude: Double, bearing: Float) {
        _currentLocation.postValue(Triple(latitude, longitude, bearing))
    }

    /**
     * On success the app moves to CancelBooking through updateAppState, so that state is both
     * posted and stored.
     */
    fun cancelBooking(tripRequestId: String, message: String) {
        showProgressBar()
        // The progress bar is hidden when the request ends, whether it succeeds or fails.
        repository.cancelBooking(tripRequestId, message)
            .subscribeBy(
                onError = {
                    hideProgressBar()
                    _errorMessage.postValue(Constants.SOMETHING_WENT_WRONG)
                    AppUtils.showErrorLog(TAG, "Cancel Booking error: $it")
                },
                onNext = {
                    hideProgressBar()
                    if (it.error) {
                        // A response that arrives but has its error flag set shows the server's
                        // own message and leaves the app state unchanged.
                        _errorMessage.postValue(it.message)
                    } else if (!it.error) {
                        updateAppState(DriverAppStates.CancelBooking)
                    }
                }
            )
    }

    /** Checks the stored CustomerRequestInfo
     * and the driver's locally stored trip status.
     * If the CustomerRequestInfo is null, or it can't be read, the AppState is set to CancelBooking;
     * otherwise it is posted and the AppState is set to the stored trip status. */
    fun checkDriverTripStatus() {
        var tempCustomerRequestInfo: CustomerRequestInfo? = null
        // A new trip-status subscription starts for each request info the outer stream emits. The
        // captured variable carries that info into the inner callback.
        repository.getCustomerRequestInfo()
            .subscribeBy(
                onError = { updateAppState(DriverAppStates.CancelBooking) },
                onNext = {
                    tempCustomerRequestInfo = it
                    repository.getCurrentLocalTripStatus()
                        .subscribeBy(
                            onError = {
                                doNothing()
                            },
                            onNext = {
                                if (tempCustomerRequestInfo != null) {
                                    _customerRequestInfo.postValue(tempCustomerRequestInfo!!)
                                    // Goes through updateAppState, so the stored status is written
                                    // back again unless it is one of the two unstored states.
                                    updateAppState(it)
                                } else if (tempCustomerRequestInfo == null) {
                                    updateAppState(DriverAppStates.CancelBooking)
                                }
                            }
                        )
                }
            )
    }

    fun clearTripData() {
        repository.clearTripData()
    }

    /**
     * Builds a new blank info with numeric fields set to zero and string fields empty. It does not
     * post it or store it.
     */
    fun resetCustomerInfo(): CustomerRequestInfo {
        return CustomerRequestInfo(
            0,
            "",
            "",
            "",
            "",
            0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            ""
        )
    }

    /**
     * Reading response in the return statement calls the delegate, so the Deferred is created by
     * this call. The caller awaits it to get the LiveData of the online-status change.
     */
    fun updateOnlineStatusAsync(onlineStatus: Int): Deferred<LiveData<Result<InfoResponse>>> {
        val response by lazyDeferred {
            repository.changeOnlineStatus(onlineStatus)
        }
        return response
    }

    fun handleDriverTripStatus() {
        repository.checkDriverTripStatus()
            .subscribeBy(
                onNext = {
                    if (it is Result.Success) {
                        it.data.message.let { successMessage ->
                            if (successMessage == Constants.SUCCESS) {
                                it.data.customerData
                            }
                        }
                    } else if (it is Result.Error) {
                        // errors are ignored
                    }
                }
            )
    }

    /**
     * The safe call means nothing is subscribed when the repository returns null. Errors emitted
     * as Result.Error leave the last rating in place.
     */
    fun fetchTotaldriverRatingsFromServer() {
        repository.fetchRatingsFromServer()
            ?.subscribe() {
                if (it is Result.Success) {
                    // Rounds to the nearest whole star before posting. For example, 4.6 gives 5.0
                    // and 4.4 gives 4.0. A null rating posts null.
                    _driverRating.postValue(it.data.rating?.roundToInt()?.toFloat())
                } else if (it is Result.Error) {
                    // errors are ignored
                }
            }
    }

    /**
     * Each Result, whether Success or Error, is posted unchanged, so observers of
     * fetchedAcceptTrip must handle both cases.
     */
    fun customerAcceptAsync(
        tripRequestId: Int,
        currLocation: String,
        currentLat: Double,
        currentLong: Double
    ) {
        repository.acceptCustomerRequest(tripRequestId, currLocation, currentLat, currentLong)
            .subscribeBy(
                onNext = {
                    _fetchedAcceptTrip.postValue(it)
                }
            )
    }

    /**
     * Same lazy Deferred pattern as updateOnlineStatusAsync, wrapping the arrival notice for the
     * given request.
     */
    fun notifyArrivedAtLocationAsync(requestId: Int): Deferred<LiveData<Result<InfoResponse>>> {
        val response by lazyDeferred {
            repository.arrivedAtLocation(requestId)
        }
        return response
    }

    /**
     * A stream error posts the throwable's message as the error text, and a response posts the
     * start-trip result.
     */
    fun startTripAsync(requestId: Int) {
        repository.startTrip(requestId)
            .subscribeBy(
                onError = { _errorMessage.postValue(it.message) },
                onNext = { _fetchedStartTripResponse.postValue(it) }
            )
    }

    /**
     * The HttpException check must come before the general Exception check, because HttpException
     * is itself an Exception and would otherwise get the OTP message. IOException and other
     * Exceptions both show the enter-valid-OTP text. Throwables that are not Exceptions show the
     * generic error.
     */
    fun endTripAsync(requestId: Int, otpCode: Int) {
        repository.endTrip(requestId, otpCode)
            .subscribeBy(
                onError = {
                    if (it is HttpException) {
                        // Reads the "message" field of the HTTP error body as the text shown to
                        // the driver; a body that is missing or not JSON shows the generic error.
                        _errorMessage.postValue(
                            runCatching {
                                // For example, an error body of {"message":"Invalid OTP"} posts
                                // "Invalid OTP" as the error.
                                JSONObject(it.response()?.errorBody()?.string())
                                    .getString("message")
                            }.getOrDefault(Constants.SOMETHING_WENT_WRONG)
                        )
                    } else if (it is IOException) {
                        _errorMessage.postValue(Constants.ENTER_VALID_OTP)
                    } else if (it is Exception) {
                        _errorMessage.postValue(Constants.ENTER_VALID_OTP)
                    } else {
                        _errorMessage.postValue(Constants.SOMETHING_WENT_WRONG)
                    }
                },
                onNext = { _tripEnd.postValue(it) }
            )
    }

    /**
     * The info is stored first and then posted, so the stored copy and the observed copy hold the
     * same object.
     */
    fun updateCustomerRequestInfo(customerRequestInfo: CustomerRequestInfo) {
        repository.setCustomerRequestInfo(customerRequestInfo)
        _customerRequestInfo.postValue(customerRequestInfo)
    }

    /**
     * The caller awaits the Deferred to get a LiveData with the decline-message result.
     */
    fun declineMessage(): Deferred<LiveData<Result<DeclineMessageResponse>>> {
        val response by lazyDeferred {
            repository.declineMessage()
        }
        return response
    }

    /**
     * A stream error posts its message, and a response goes to rejectTripResponse for observers.
     */
    fun rejectTripAsync(tripRequestId: Int, reason: String) {
        repository.rejectTrip(tripRequestId, reason).subscribeBy(
            onError = {
                _errorMessage.postValue(it.message)
            },
            onNext = { _rejectTripResponse.postValue(it) }
        )
    }

    @SuppressLint("CheckResult")
    fun fetchBalanceFromServer() {
        // A stream failure is turned into a Result.Error with a generic exception, so observers
        // only ever receive Result values. The original throwable's detail is dropped.
        repository.fetchBalanceFromServer()
            .subscribeBy(
                onError = { _fetchedBalanceFromServer.postValue(Result.Error(Exception("Error"))) },
                onNext = { _fetchedBalanceFromServer.postValue(it) }
            )
    }

    /**
     * Same lazy Deferred pattern, wrapping the logout request.
     */
    fun logOutUser(): Deferred<LiveData<Result<InfoResponse>>> {
        val response by lazyDeferred {
            repository.logOutUser()
        }
        return response
    }

    /**
     * Driver and vehicle data come from the injected prefs, but the OTP flag comes from
     * passedPrefs.
     */
    fun handleIncompleteDocuments(passedPrefs: Prefs) {
        val driverData = prefs.driverData
        val vehicleDetails = prefs.vehicleDetails
        prefs.insuranceDetails
        val isOtpValid = passedPrefs.isOtpValid
        var isSignupIncomplete = false
        when {
            // The first matching branch wins. A null driverData makes every field check null,
            // which counts as empty here, so missing driver data marks signup incomplete.
            driverData?.blueBook.isNullOrEmpty() ||
                    driverData?.licenseFront.isNullOrEmpty() ||
                    driverData?.licenseBack.isNullOrEmpty() ||
                    driverData?.licenseNo.isNullOrEmpty() -> isSignupIncomplete = true
            // A null vehicleDetails gives false here, so absent vehicle data alone does not mark
            // signup incomplete.
            vehicleDetails?.vehicleColor.equals(Constants.UNAVILABLE) ||
                    vehicleDetails?.vehicleNo.equals(Constants.UNAVILABLE) ||
                    vehicleDetails?.vehicleTypeId.equals(Constants.UNAVILABLE) -> isSignupIncomplete =
                true
        }

        // This check sits outside the when, so an invalid OTP forces the incomplete flag whatever
        // the document checks found.
        if (!isOtpValid)
            isSignupIncomplete = true

        _isSignupIncomplete.postValue(isSignupIncomplete)
    }

    /**
     * Each emission of the locally stored driver profile posts its image value.
     */
    fun makeDriverProfilePictureObservable() {
        repository.getDriverLocalProfileData()
            .subscribe {
                _driverProfilePicture.postValue(it.profileImage)
            }
    }

    fun clearLocalTripData() {
        // Clears the stored request info and the trip's start and end results, and stores
        // CancelBooking as the trip status without posting a new state, so state observers are
        // not notified.
        repository.setCustomerRequestInfo(null)
        repository.storeCurrentTripStatus(DriverAppStates.CancelBooking)
        // Posting null means observers of fetchedStartTripResponse and tripEnd receive null after
        // a reset and must accept it.
        _fetchedStartTripResponse.postValue(null)
        _tripEnd.postValue(null)
    }

    fun clearLocalData() {
        // Launched on GlobalScope, so the clearing is not tied to this ViewModel's lifetime. The
        // method returns before it finishes, and the caller cannot wait for it.
        GlobalScope.launch (Dispatchers.IO) {
            repository.clearLocalData()
        }
    }

    /**
     * The caller awaits the Deferred to get a LiveData with the top-up result for the given amount
     * and token.
     */
    fun walletTopUpAsync(amount: String, walletToken: String): Deferred<LiveData<Result<InfoResponse>>> {
        val response by lazyDeferred {
            repository.walletTopUp(amount, walletToken)
        }
        return response
    }

    /**
     * This backing field is declared below the method but is initialized during construction,
     * before any call can reach this method.
     */
    fun chooseLanguage(language: String) {
        _selectedLanguage.postValue(language)
    }

    private val _selectedLanguage = MutableLiveData<String>()
    val selectedLanguage: LiveData<String> get() = _selectedLanguage

    @SuppressLint("CheckResult")
    fun getRewardReferralAsync() {
        // Only a response without the error flag is posted. A stream failure or an error-flagged
        // response leaves the previous reward value in place.
        repository.getRedeemReferral()
            .subscribeBy(
                onError = {
                    doNothing()
                },
                onNext = {
                    if (it.error)
                        doNothing()
                    else if (!it.error)
                        _rewardAndReferralResponse.postValue(it)
                }
            )
    }

}
