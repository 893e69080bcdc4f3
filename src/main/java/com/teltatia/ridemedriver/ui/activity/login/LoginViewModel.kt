/*
 * Turns one driver login attempt into OtpMessage values posted on loginResponse, which the screen
 * observes to decide where to go next. onLoginDriverClicked subscribes to the repository login
 * call. A clean result stores the driver id and OTP flag in the caller's Prefs, then sends the
 * driver to the first missing registration step or, once all details exist, registers the
 * OneSignal device before posting success. Status codes and thrown errors become message text in
 * the first OtpMessage field. Every Rx subscription joins the inherited disposables, and
 * clearLocalData runs the repository wipe on the IO dispatcher.
 */
package com.teltatia.ridemedriver.ui.activity.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemedriver.base.ScopedViewModel
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.utils.Constants
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.onesignal.OneSignal

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.net.SocketTimeoutException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

const val DEVICE_REGISTRATION_FAILED = "Device registration failed."
const val TOOK_TOO_LONG = "Error: Took too long to connect."
const val INVALID_USERNAME_OR_PASSWORD = "Invalid username or password."
const val LOGIN_FAILED = "Login failed."

/**
 * The repository comes from the constructor; the ScopedViewModel base supplies both the
 * disposables that hold subscriptions and the coroutine launch used by clearLocalData.
 */
class LoginViewModel(
    private val repository: AppRepository
) : ScopedViewModel() {

    /**
     * Every write uses postValue, so the Rx and OneSignal callbacks may run on any thread;
     * postValue keeps only the latest value if several arrive before the main thread runs, so
     * observers can miss an intermediate message.
     */
    private var _loginResponse = MutableLiveData<OtpMessage>()
    val loginResponse: LiveData<OtpMessage>
        get() = _loginResponse

    /**
     * Prefs is passed on each call rather than held, and each call opens a new subscription, so
     * repeated clicks run overlapping requests that all post to the same LiveData.
     */
    fun onLoginDriverClicked(email: String, password: String, prefs: Prefs) {

        repository.loginDriver(email, password)
                .subscribeBy(
                        onError = { error ->
                            when (error) {
                                is HttpException -> {
                                    // Retrofit's HttpException.message() is the HTTP status reason
                                    // text, not a body from the server.
                                    _loginResponse.postValue(
                                            OtpMessage(
                                                    error.message(),
                                                    "",
                                                    ""
                                            )
                                    )
                                }
                                is SocketTimeoutException -> {
                                    // A timeout posts the declared timeout message.
                                    _loginResponse.postValue(
                                            OtpMessage(
                                                    TOOK_TOO_LONG,
                                                    "",
                                                    ""
                                            )
                                    )
                                }
                                else -> {
                                    // Throwable.message can be null, which the nullable field
                                    // accepts, so the observer may receive a null message here.
                                    _loginResponse.postValue(
                                            OtpMessage(
                                                    error.message,
                                                    "",
                                                    ""
                                            )
                                    )
                                }
                            }
                        },
                        onNext = { loginResult ->
                            if (!loginResult.error) {
                                // The id is stored as text, for example 42 becomes "42", before
                                // any routing decision.
                                prefs.driverId = loginResult.results.id.toString()
                                // A login without error is a verified one (401 is the unverified case).
                                prefs.isOtpValid = true
                                // The checks run in order licence, vehicle, insurance, so only the
                                // earliest gap is reported: a driver with no licence image and no
                                // vehicle gets openStep2, not openStep3.
                                if (loginResult.results.licenseFront==null){
                                    _loginResponse.postValue(OtpMessage(Constants.openStep2,"",""))
                                }else if (loginResult.vehicleDetail==null){
                                    _loginResponse.postValue(OtpMessage(Constants.openStep3,"",""))

                                }else if (loginResult.insuranceDetails==null){
                                    _loginResponse.postValue(OtpMessage(Constants.openStep4,"",""))

                                }else {

                                    // The device registration runs inside the OneSignal callback,
                                    // so the success message is posted only after OneSignal has
                                    // supplied the ids.
                                    OneSignal.idsAvailable { userId, registrationId ->
                                        Timber.d(
                                                "User Id $userId"
                                        )
                                        // Only userId is sent to the server; registrationId is
                                        // logged and not used further.
                                        Timber.d(
                                                "Registration Id $registrationId"
                                        )
                                        // The safe calls mean that when registerDevice returns
                                        // null, nothing is subscribed and no further message is
                                        // posted for this login.
                                        repository.registerDevice(
                                                userId

                                        )?.subscribeBy(
                                                onError = { error ->
                                                    when (error) {
                                                        is HttpException -> {
                                                            // Unlike the login error path, non-HTTP device
                                                            // errors below get a fixed generic text instead of
                                                            // the exception message.
                                                            _loginResponse.postValue(
                                                                    OtpMessage(
                                                                            error.message(),
                                                                            "",
                                                                            ""
                                                                    )
                                                            )
                                                        }
                                                        else -> {
                                                            _loginResponse.postValue(
                                                                    OtpMessage(
                                                                            "Something went wrong",
                                                                            "",
                                                                            ""
                                                                    )
                                                            )
                                                        }
                                                    }
                                                },

                                                onNext = { deviceResult ->
                                                    if (!deviceResult.error) {
                                                        // The screen tells full success apart from the other
                                                        // outcomes by this exact message value.
                                                        _loginResponse.postValue(
                                                                OtpMessage(
                                                                        DRIVER_LOGIN_SUCCESS,
                                                                        "",
                                                                        ""
                                                                )
                                                        )
                                                    } else if (deviceResult.error) {
                                                        // A device response flagged as an error forwards the
                                                        // server's message unchanged.
                                                        _loginResponse.postValue(
                                                                OtpMessage(
                                                                        deviceResult.message,
                                                                        "",
                                                                        ""
                                                                )
                                                        )
                                                    }
                                                }
                                        )?.addTo(disposables)
                                    }

                                }
                            } else if (loginResult.error) {
                                // A 401 is the only case that fills all three fields: the OTP
                                // marker, the user id as text, and the server's OTP message for
                                // the verification screen.
                                if (loginResult.statusCode == 401){
                                    _loginResponse.postValue(
                                            OtpMessage(
                                                    Constants.OPEN_OTP,loginResult.userId.toString(),loginResult.otpMessage
                                            )

                                    )
                                }else if (loginResult.statusCode == 400){
                                    // A 400 posts the INVALID_CREDENTIALS marker instead of the
                                    // server's own message.
                                    _loginResponse.postValue(
                                            OtpMessage(
                                                    Constants.INVALID_CREDENTIALS,"", ""
                                            )

                                    )

                                }else {
                                    // Any other error status posts the server's message.
                                    _loginResponse.postValue(OtpMessage(loginResult.message, "", ""))
                                }

                            }
                        }

                ).addTo(disposables)
    }

    fun clearLocalData() {
        // This work is not linked to the login flow, and nothing reports when it finishes.
        launch(Dispatchers.IO) {
            repository.clearLocalData()
        }
    }
}
