/*
 * Drives a multi-step driver sign-up: each step method calls an AppRepository endpoint, mostly
 * through RxJava subscriptions with one coroutine, and turns the outcome into a value posted to a
 * LiveData that the screens observe. The first step returns the driver record; the licence,
 * vehicle and insurance steps read the driver id back from Prefs and need it to be a numeric
 * string. Step outcomes are mostly plain strings, such as a server message, "success", "error" or
 * an exception message, so observers tell success from failure by comparing text.
 * handleIncompleteSignup chooses which step fragments to show. OTP verification and resend hide a
 * ProgressBar passed in by the caller, while other flows use the isProgressBarVisible flag.
 */
package com.teltatia.ridemedriver.ui.activity.signup

import android.annotation.SuppressLint
import android.view.View
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemedriver.base.ScopedViewModel
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.data.remote.response.SignUpDriverFirstStepResponse
import com.teltatia.ridemedriver.entity.UserSignUpInformation
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step1
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step2
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step3
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step4
import com.teltatia.ridemedriver.ui.activity.signup.steps.StepVerification
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.Constants
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.rxkotlin.subscribeBy

import java.net.ConnectException

import kotlinx.coroutines.launch

import org.json.JSONObject

class SignUpViewModel(private val repository: AppRepository, private val prefs: Prefs) :
    ScopedViewModel() {

    /**
     * Built on first use from the class name and used as the log tag in registerDriverSecondStep.
     */
    val TAG: String by lazy {
        SignUpViewModel::class.simpleName.toString()
    }


    private val _userData = MutableLiveData<UserSignUpInformation>()
    val userData: LiveData<UserSignUpInformation>
        get() = _userData

    /**
     * Holds either the server's first-step response or an error built in registerDriver with only
     * its text field filled.
     */
    private val _signUpResponse = MutableLiveData<SignUpDriverFirstStepResponse>()
    val signUpResponse: LiveData<SignUpDriverFirstStepResponse>
        get() = _signUpResponse

    private val _signUpSecondStepResponse = MutableLiveData<String>()
    val signUpSecondStepResponse: LiveData<String>
        get() = _signUpSecondStepResponse

    private val _signUpVerificationStepResponse = MutableLiveData<String>()
    val signUpVerificationStepResponse: LiveData<String>
        get() = _signUpVerificationStepResponse

    private val _signUpThirdStepResponse = MutableLiveData<String>()
    val signUpThirdStepResponse: LiveData<String>
        get() = _signUpThirdStepResponse

    /**
     * Set only by showProgressBar and hideProgressBar. postValue delivers on the main thread, and
     * quick repeated posts may reach observers only as the last value.
     */
    private val _isProgressBarVisible = MutableLiveData<Boolean>()
    val isProgressBarVisible: LiveData<Boolean>
        get() = _isProgressBarVisible

    private val _isSignUpCompleted = MutableLiveData<Boolean>()
    val isSignUpCompleted: LiveData<Boolean>
        get() = _isSignUpCompleted

    private val _isVehicleRegisteredSuccessful = MutableLiveData<String>()
    val isVehicleRegisteredSuccessful: LiveData<String>
        get() = _isVehicleRegisteredSuccessful

    private val _listOfRequiredFragments = MutableLiveData<ArrayList<Fragment>>()
    /**
     * Exposes the same object as _listOfRequiredFragments, so observers receive what
     * handleIncompleteSignup posts.
     */
    var listOfRequiredFragments: LiveData<ArrayList<Fragment>> = _listOfRequiredFragments

    private val _isInsuranceRegister = MutableLiveData<Boolean>()
    var isInsuranceRegister: LiveData<Boolean> = _isInsuranceRegister

    @SuppressLint("CheckResult")
    fun registerDriver(userSignUpInformation: UserSignUpInformation) {
        repository.registerDriver(userSignUpInformation).subscribeBy(
            onNext = {
                _signUpResponse.postValue(it)
            },
            onError = {
                if (it is HttpException) {
                    // The error body's "message" field is shown when the body is JSON that has
                    // one; otherwise the exception's own message is.
                    val body = it.response()?.errorBody()?.string()
                    val message = runCatching { JSONObject(body).getString("message") }.getOrDefault(it.message())
                    // Errors reuse the response type with only the fourth constructor argument set
                    // to the text, so one observer handles both success and failure.
                    _signUpResponse.postValue(
                        SignUpDriverFirstStepResponse(
                            null,
                            null,
                            null,
                            message, null, null, null
                        )
                    )
                } else if (it is ConnectException) {
                    // A refused connection gets a fixed prompt instead of the exception text.
                    _signUpResponse.postValue(
                        SignUpDriverFirstStepResponse(
                            null,
                            null,
                            null,
                            "Please connect to the internet.", null, null, null
                        )
                    )
                } else if (it is IllegalStateException) {

                    // This branch and the final else both forward the exception message, which may
                    // be null.
                    _signUpResponse.postValue(
                        SignUpDriverFirstStepResponse(
                            null,
                            null,
                            null,
                            it.message, null, null, null
                        )
                    )
                } else {
                    _signUpResponse.postValue(
                        SignUpDriverFirstStepResponse(
                            null,
                            null,
                            null,
                            it.message, null, null, null
                        )
                    )


                }


            },
            onComplete = {

            }

        )


    }

    @SuppressLint("CheckResult")
    fun otpVerification(otpText: String, driverId: Int, progress_bar: ProgressBar, prefs: Prefs) {


        // The prefs parameter shadows the constructor's prefs, so isOtpValid is set on the
        // instance the caller passes in.
        repository.verifySms(otpText, driverId).subscribeBy(
            onError = {
                progress_bar.visibility = View.GONE
                _signUpVerificationStepResponse.postValue(it.message)
            },
            onNext = {
                if (it.statusCode == 200) {


                    progress_bar.visibility = View.GONE
                    prefs.isOtpValid = true
                    _signUpVerificationStepResponse.postValue("success")
                } else {
                    progress_bar.visibility = View.GONE
                    _signUpVerificationStepResponse.postValue("error")


                }

            }
        )


    }

    fun registerDriverSecondStep(
        licenceNumber: String,
        licenceFront: String,
        licenceBack: String,
        billbook: String,
        licenseExpiryDate: String,
        blueBookExpiryDate: String
    ) {
        // An empty id posts a retry message without calling the server. A null id also passes the
        // second test, so the repository call needs a non-null numeric id.
        val driverId = prefs.driverId
        if (driverId == "") {
            _signUpSecondStepResponse.postValue("Something went wrong. Please try again")
        } else if (driverId != "") {
            AppUtils.showLog(TAG, "Driver ID" + driverId)
            repository.signUpUserSecondStep(
                driverId?.toInt()!!,
                licenceNumber,
                licenceFront,
                licenceBack,
                billbook,
                licenseExpiryDate,
                blueBookExpiryDate
            ).subscribeBy(
                onError = {
                    hideProgressBar()
                    _signUpSecondStepResponse.postValue(it.message)
                },
                onNext = {
                    if (it is Result.Success) {
                        _signUpSecondStepResponse.postValue(it.data.message)

                    } else if (it is Result.Error) {
                        // A Result.Error posts fixed text and drops the exception's details.
                        _signUpSecondStepResponse.postValue("Something went wrong")
                    }

                }
            )

        }
    }

    /*
    Vehicle Registration
     */
    fun signUpVehicleInfo(vehicleNumber: String, vehicleTypeId: Int, vehicleColor: String) {
        val driverId = prefs.driverId
        // Runs in ScopedViewModel's coroutine scope. The id is read from prefs before launch and
        // must be a numeric string for toInt to succeed.
        launch {
            val response = repository.signUpVehicleInfo(
                driverId?.toInt()!!,
                vehicleNumber,
                vehicleTypeId,
                vehicleColor
            ).value

            // Only Success and Error post a value; any other result leaves signUpThirdStepResponse
            // unchanged.
            if (response is Result.Success) {
                _signUpThirdStepResponse.postValue(response.data.message)

            } else if (response is Result.Error) {
                // toString on the exception gives its class name followed by its message.
                _signUpThirdStepResponse.postValue(
                    response.exception.toString()

                )
            }

        }
    }

    @SuppressLint("CheckResult")
    fun registerInsurance(
        fullName: String,
        companyName: String,
        policyNo: String,
        regDate: String,
        expDate: String
    ) {
        val driverId = prefs.driverId
        // Only a response whose error flag is false yields true; a stream error and a flagged
        // response both yield false.
        repository.registerInsurance(
            driverId?.toInt()!!,
            fullName,
            companyName,
            policyNo,
            regDate,
            expDate
        ).subscribeBy(
            onError = {
                _isInsuranceRegister.postValue(false)
            },
            onNext = {
                _isInsuranceRegister.postValue(!it.error)
            }
        )
    }


    fun showProgressBar() {
        _isProgressBarVisible.postValue(true)
    }

    fun hideProgressBar() {
        _isProgressBarVisible.postValue(false)
    }

    /**
     * Hides the progress flag before marking completion, so the bar is cleared when observers
     * react.
     */
    fun signUpCompleted() {
        hideProgressBar()
        _isSignUpCompleted.postValue(true)
    }

    fun handleIncompleteSignup(incompleteStep: String) {
        // Maps the incomplete step to the fragments still to show, in order. For example,
        // openStep3 gives [Step3, Step4] and OPEN_OTP gives [StepVerification, Step2, Step3,
        // Step4]. NO_ERROR gives the full five-step flow, and an unmatched value posts an empty
        // list.
        val listOfFragments = ArrayList<Fragment>()
        listOfFragments.clear()
        if (incompleteStep == Constants.openStep2) {
            listOfFragments.add(Step2())
            listOfFragments.add(Step3())
            listOfFragments.add(Step4())
        } else if (incompleteStep == Constants.openStep3) {
            //Vehicle Info Step
            listOfFragments.add(Step3())
            listOfFragments.add(Step4())
        } else if (incompleteStep == Constants.openStep4) {
            listOfFragments.add(Step4())
        } else if (incompleteStep == Constants.OPEN_OTP) {
            listOfFragments.add(StepVerification())
            listOfFragments.add(Step2())
            listOfFragments.add(Step3())
            listOfFragments.add(Step4())
        } else if (incompleteStep == Constants.NO_ERROR) {
            listOfFragments.add(Step1())
            listOfFragments.add(StepVerification())
            listOfFragments.add(Step2())
            listOfFragments.add(Step3())
            listOfFragments.add(Step4())
        }
        _listOfRequiredFragments.postValue(listOfFragments)
    }

    @SuppressLint("CheckResult")
    fun resendOtpVirification(driverId: Int, progress_bar: ProgressBar) {
        // Resending posts no LiveData value and only hides the bar, on either completion or error.
        repository.resendVerificationCode(driverId).subscribeBy(
            onError = {
                progress_bar.visibility = View.GONE
            },
            onComplete = {
                progress_bar.visibility = View.GONE
            }
        )
    }
}
