package com.teltatia.ridemedriver.data.remote.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemedriver.data.remote.api.AppApiService
import com.teltatia.ridemedriver.data.remote.response.ApiResponse
import com.teltatia.ridemedriver.data.remote.response.CustomerTripAcceptResponse
import com.teltatia.ridemedriver.data.remote.response.DeclineMessageResponse
import com.teltatia.ridemedriver.data.remote.response.DriverLoginResponse
import com.teltatia.ridemedriver.data.remote.response.DriverStatusResponse
import com.teltatia.ridemedriver.data.remote.response.DriverTripResponse
import com.teltatia.ridemedriver.data.remote.response.EditProfileResponse
import com.teltatia.ridemedriver.data.remote.response.InfoResponse
import com.teltatia.ridemedriver.data.remote.response.NotificationData
import com.teltatia.ridemedriver.data.remote.response.ProfileResponse
import com.teltatia.ridemedriver.data.remote.response.RatingsResponse
import com.teltatia.ridemedriver.data.remote.response.SignUpDriverFirstStepResponse
import com.teltatia.ridemedriver.data.remote.response.WalletResponse
import com.teltatia.ridemedriver.data.remote.response.rewardPoints.RewardReferralResponse
import com.teltatia.ridemedriver.entity.UserSignUpInformation
import com.teltatia.ridemedriver.internal.networkutils.NetworkUtils
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.internal.schedulers.Schedulers
import com.teltatia.ridemedriver.utils.AppUtils

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

/*
 * Holds a file-private constant naming the plain-text MIME type.
 */
private const val TEXT_PLAIN = "text/plain"

/**
 * Bridges AppApiService to the data layer. Calls come back in three shapes: a raw Observable, an
 * Observable wrapped in Result via rxSafeApiCall, or a suspend call whose Result is posted to one
 * of the LiveData fields below.
 */
class AppRemoteDataSourceImpl(
    private val networkUtils: NetworkUtils,
    private val taxiNepalApiService: AppApiService,
    private val schedulers: Schedulers
) : AppRemoteDataSource {

    /**
     * Computed once, on first use, and used only as the log tag.
     */
    val TAG by lazy {
        AppRemoteDataSourceImpl::class.java.simpleName
    }


    /**
     * Each MutableLiveData stays private or internal and is exposed read-only through the matching
     * override further down, so only this class posts results.
     */
    private val _fetchedDriverLoginResponse = MutableLiveData<Result<DriverLoginResponse>>()

    private val _fetchedRegisterDeviceResponse = MutableLiveData<Result<InfoResponse>>()

    private val _fetchedOnlineStatusResponse = MutableLiveData<Result<InfoResponse>>()

    private val _fetchedArrivedAtLocationResponse = MutableLiveData<Result<InfoResponse>>()

    private val _fetchedEndTripResponse = MutableLiveData<Result<InfoResponse>>()

    private val _fetchedReviewCustomerResponse = MutableLiveData<Result<InfoResponse>>()

    private val _fetchedDeclineMessageResponse = MutableLiveData<Result<DeclineMessageResponse>>()

    private val _fetchedWalletTopUpResponse = MutableLiveData<Result<InfoResponse>>()

    private val _logOutResponse = MutableLiveData<Result<InfoResponse>>()

    /**
     * Internal rather than private, so code in the same module can post to it directly.
     */
    internal val _fetchedSignUpVehicleInfo = MutableLiveData<Result<InfoResponse>>()

    override fun resendVerificationCode(driverId: Int): Observable<InfoResponse> {
        // Only some raw calls set schedulers here. Those without observeOn/subscribeOn return the
        // service Observable as is, so the caller picks the threads.
        return taxiNepalApiService.resendVerificationCode(driverId)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override fun verifySms(otp: String, driverId: Int): Observable<SignUpDriverFirstStepResponse> {
        return taxiNepalApiService.verifySms(otp, driverId)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override fun registerInsurance(
        id: Int,
        fullName: String,
        companyName: String,
        policyNo: String,
        regDate: String,
        expDate: String
    ): Observable<InfoResponse> {
        return taxiNepalApiService.registerInsurance(
            id,
            fullName,
            companyName,
            policyNo,
            regDate,
            expDate
        ).observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override fun getNotification(): Observable<NotificationData> {
        return taxiNepalApiService.getNotification()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override val fetchedWalletTopUpResponse: LiveData<Result<InfoResponse>>
        get() = _fetchedWalletTopUpResponse

    /**
     * A suspend call. await() suspends until the deferred request finishes, and safeApiCall turns
     * the outcome into a Result that is posted below.
     */
    override suspend fun walletTopUp(amount: String, walletToken: String) {
        val responseBody = networkUtils.safeApiCall {
            taxiNepalApiService.walletTopUpAsync(
                amount,
                walletToken
            ).await()
        }
        // postValue may be called from any thread. Observers get the value on the main thread, and
        // if several posts land before delivery, only the last is seen.
        _fetchedWalletTopUpResponse.postValue(responseBody)
    }

    override val fetchedDeclineMessageResponse: LiveData<Result<DeclineMessageResponse>>
        get() = _fetchedDeclineMessageResponse

    override val fetchedReviewCustomerResponse: LiveData<Result<InfoResponse>>
        get() = _fetchedReviewCustomerResponse

    override val fetchedOnlineStatusResponse: LiveData<Result<InfoResponse>>
        get() = _fetchedOnlineStatusResponse

    override val fetchedRegisterDeviceResponse: LiveData<Result<InfoResponse>>
        get() = _fetchedRegisterDeviceResponse

    override val fetchedDriverLoginResponse: LiveData<Result<DriverLoginResponse>>
        get() = _fetchedDriverLoginResponse

    override val fetchedArrivedAtLocationResponse: LiveData<Result<InfoResponse>>
        get() = _fetchedArrivedAtLocationResponse

    override val fetchedEndTripResponse: LiveData<Result<InfoResponse>>
        get() = _fetchedEndTripResponse

    override val logOutResponse: LiveData<Result<InfoResponse>>
        get() = _logOutResponse


    override val fetchedSignUpVehicleInfo: LiveData<Result<InfoResponse>>
        get() = _fetchedSignUpVehicleInfo


    /**
     * Returned with no scheduler set, unlike resendVerificationCode and verifySms.
     */
    override fun registerDevice(deviceId: String): Observable<InfoResponse> {
        return taxiNepalApiService.registerDeviceAsync(deviceId)
    }


    override fun loginDriver(email: String, password: String): Observable<DriverLoginResponse> {
        return taxiNepalApiService.loginDriverAsync(email, password)
    }

    override fun redeemRewards(rewardPoints: Int): Observable<ApiResponse> {
        return taxiNepalApiService.redeemRewardsAsync(rewardPoints)
    }

    override fun getRewardsAndReferral(): Observable<RewardReferralResponse> {
        return taxiNepalApiService.getRewardAndReferralAsync()
    }

    override fun redeemCouponCode(couponCode: String): Observable<ApiResponse> {
        return taxiNepalApiService.redeemCouponCode(couponCode)
    }

    /**
     * rxSafeApiCall wraps the response in Result, so a failed request is emitted as a value of the
     * stream.
     */
    override fun checkDriverTripStatus(): Observable<Result<DriverStatusResponse>> {
        return networkUtils.rxSafeApiCall {
            AppUtils.showLog(TAG, "checkDriverTripStatus()")
            taxiNepalApiService.checkDriverTripStatus()
        }
    }

    override fun cancelBooking(tripRequestId: String, reason: String): Observable<InfoResponse> {
        // The id travels as a String but the service takes an Int. toInt() throws
        // NumberFormatException for non-numeric or empty input before any request is made.
        return taxiNepalApiService.cancelBooking(
            tripRequestId.toInt(),
            reason
        )
    }

    /**
     * Every value except tripRequestId is passed as a String. tripRequestId may be null, which is
     * the case when there is no trip.
     */
    override fun saveLocation(
        latitude: String,
        longitude: String,
        bearing: String,
        isInTrip: String,
        tripRequestId: String?
    ): Observable<Result<InfoResponse>> {

        return networkUtils.rxSafeApiCall {
            AppUtils.showLog(TAG, "saveLocation()")
            taxiNepalApiService.saveLocationAsync(
                latitude = latitude,
                longitude = longitude,
                bearing = bearing,
                isInTrip = isInTrip,
                tripId = tripRequestId
            )
        }
    }

    /**
     * The status value is passed straight through. logOutUser sends 0 through the same endpoint.
     */
    override suspend fun onlineStatus(onlineStatus: Int) {

        val responseBody = networkUtils.safeApiCall {
            taxiNepalApiService.changeOnlineStatusAsync(onlineStatus)
        }

        _fetchedOnlineStatusResponse.postValue(responseBody)

    }

    override fun customerTripAccept(
        tripRequestId: Int,
        currentLocation: String,
        currentLatitude: Double,
        currentLongitude: Double
    ): Observable<Result<CustomerTripAcceptResponse>> {
        return networkUtils.rxSafeApiCall {
            AppUtils.showLog(TAG, "customerTripAccept()")
            taxiNepalApiService.customerTripAcceptAsync(
                tripRequestId,
                currentLocation,
                currentLatitude,
                currentLongitude
            )
        }
    }

    /**
     * The log line is written before the request, so it appears even if the call fails.
     */
    override suspend fun notifyArrivedAtLocation(requestId: Int) {
        AppUtils.showLog(TAG, "notifyArrivedAtLocation()")
        val responseBody = networkUtils.safeApiCall {
            taxiNepalApiService.arrivedAtCustomerLocationAsync(requestId)
        }
        _fetchedArrivedAtLocationResponse.postValue(responseBody)
    }

    override fun startTrip(requestId: Int): Observable<InfoResponse> {
        return taxiNepalApiService.startTripAsync(requestId)
    }

    override fun endTrip(requestId: Int, otpCode: Int): Observable<InfoResponse> {
        return taxiNepalApiService.endTripAsync(requestId, otpCode)
    }

    override fun reviewCustomer(
        tripRequest: Int,
        customerId: Int,
        review: String,
        rating: Int
    ): Observable<InfoResponse> {
        return taxiNepalApiService.reviewCustomer(tripRequest, customerId, review, rating)
    }


    override fun fetchTotalDriverRatingFromServer(): Observable<Result<RatingsResponse>> {
        return networkUtils.rxSafeApiCall {
            AppUtils.showLog(TAG, "fetchTotalDriverRatingFromServer()")
            taxiNepalApiService.fetchTotalDriverRating()
        }
    }

    override fun rejectTrip(requestId: Int, reason: String): Observable<InfoResponse> {
        return taxiNepalApiService.customerTripDeclineAsync(requestId, reason)
    }

    /**
     * The result reaches callers only through fetchedDeclineMessageResponse. This function returns
     * nothing.
     */
    override suspend fun declineMessage() {
        AppUtils.showLog(TAG, "declineMessage()")
        val responseBody = networkUtils.safeApiCall {
            taxiNepalApiService.tripDeclineMessage()
        }
        _fetchedDeclineMessageResponse.postValue(responseBody)

    }

    override fun tripHistory(): Observable<DriverTripResponse> {
        return taxiNepalApiService.tripHistory()
    }

    override fun profileDetails(): Observable<ProfileResponse> {
        return taxiNepalApiService.getProfileDetails()
    }

    override fun forgotPassword(email: String): Observable<InfoResponse> {
        return taxiNepalApiService.forgotPassword(email)
    }

    override fun changePassword(otpCode: String, newPassword: String): Observable<InfoResponse> {
        return taxiNepalApiService.changePassword(otpCode, newPassword)
    }

    /**
     * Every text field is sent as a text/plain multipart part, and the image is sent as a form
     * part named "profile_image".
     */
    override fun signUpUser(userSignUpInformation: UserSignUpInformation): Observable<SignUpDriverFirstStepResponse> {
        AppUtils.showLog(TAG, "signUpUser()")

        val firstName: RequestBody =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.firstName)

        val middleName: RequestBody =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.middleName)

        val lastName =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.lastName)

        val email =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.email)

        val mobile =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.mobile)

        val userName =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.userName)

        val password =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.password)

        val confirmPassword =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.confirmPassword)

        // The part name "profile_image" is the form field name. updateProfile uses the same name.
        val profileImage =
            AppUtils.createFormMulipartForImage(userSignUpInformation.userImage, "profile_image")


        val dob =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.dob)

        val gender =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.gender)

        val haveReferralCode =
            RequestBody.create(
                MediaType.parse("text/plain"),
                userSignUpInformation.haveReferralCode
            )

        val serviceType =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.serviceType)


        val playerId =
            RequestBody.create(MediaType.parse("text/plain"), userSignUpInformation.playerId)

        // The argument order here differs from the order in which the parts are built, with
        // serviceType and playerId placed before haveReferralCode. It must match the service
        // signature. The !! throws NullPointerException if the service returns null.
        return taxiNepalApiService.registerDriver(
            firstName,
            middleName,
            lastName,
            email,
            mobile,
            userName,
            password,
            confirmPassword,
            profileImage,
            dob,
            gender,
            serviceType,
            playerId,
            haveReferralCode
        )!!
    }

    /**
     * Unlike signUpUser, the request bodies are built inside rxSafeApiCall, so errors while
     * building them go through the same wrapper.
     */
    override fun signUpUserSecondStep(
        id: Int,
        licenceNumber: String,
        licenceFront: String,
        licenceBack: String,
        blueBook: String,
        licenseExpiryDate: String,
        blueBookExpiryDate: String
    ): Observable<Result<InfoResponse>> {

        return networkUtils.rxSafeApiCall {

            AppUtils.showLog(TAG, "signUpUserSecondStep()")

            val licenceNumberBody =
                RequestBody.create(MediaType.parse("text/plain"), licenceNumber)

            val licenseExpiryDateBody =
                RequestBody.create(MediaType.parse("text/plain"), licenseExpiryDate)

            val blueBookExpiryDateBody =
                RequestBody.create(MediaType.parse("text/plain"), blueBookExpiryDate)

            // The part names "license_front", "license_back" and "blue_book" are reused by
            // updateProfile.
            val licenceFrontPart =
                AppUtils.createFormMulipartForImage(licenceFront, "license_front")

            val licenceBackPart =
                AppUtils.createFormMulipartForImage(licenceBack, "license_back")

            val blueBookPart = AppUtils.createFormMulipartForImage(blueBook, "blue_book")

            taxiNepalApiService.signUpSecondStep(
                id,
                licenceNumberBody,
                licenceFrontPart,
                licenceBackPart,
                blueBookPart,
                licenseExpiryDateBody,
                blueBookExpiryDateBody
            )
        }

    }

    /**
     * The request runs and finishes while this suspend function is suspended, before the
     * Observable is built. Subscribing does not trigger the call again.
     */
    override suspend fun signUpVehicleInfo(
        id: Int,
        vehicleNumber: String,
        vehicleTypeId: Int,
        vehicleColor: String
    ): Observable<Result<InfoResponse>> {


        val responseBody = networkUtils.safeApiCall {
            AppUtils.showLog(TAG, "signUpVehicleInfo()")
            taxiNepalApiService.signUpVehicleInfo(
                id,
                vehicleNumber,
                vehicleTypeId,
                vehicleColor
            )
        }

        // Each subscription sets the same Result on _fetchedSignUpVehicleInfo at once (the caller
        // reads its value right after, on the main thread) and emits it once. No onComplete is sent.
        return Observable.create { observer ->
            _fetchedSignUpVehicleInfo.value = responseBody
            observer.onNext(responseBody)
        }
    }

    /**
     * Every argument may be null. The image parts are skipped when null, while the text fields are
     * always converted to RequestBody.
     */
    override fun updateProfile(
        serviceType: String?,
        phoneNumber: String?,
        licenceNumber: String?,
        licenceFront: String?,
        licenceBack: String?,
        blueBook: String?,
        profileImage: String?
    ): Observable<EditProfileResponse> {
        AppUtils.showLog(TAG, "updateProfile()")
        val driverPhoneNumber =
            RequestBody.create(MediaType.parse("text/plain"), phoneNumber)

        val driverServiceType: RequestBody? = RequestBody.create(MediaType.parse("text/plain"), serviceType)

        val driverLicenceNumber =
            RequestBody.create(MediaType.parse("text/plain"), licenceNumber)

        // A null path yields a null part rather than an empty one.
        val driverLicenceFront =
            if (licenceFront != null) AppUtils.createFormMulipartForImage(
                licenceFront,
                "license_front"
            ) else null

        val driverLicenceBack =
            if (licenceBack != null) AppUtils.createFormMulipartForImage(
                licenceBack,
                "license_back"
            ) else null

        val driverBlueBook =
            if (blueBook != null) AppUtils.createFormMulipartForImage(
                blueBook,
                "blue_book"
            ) else null

        val driverProfileImage =
            if (profileImage != null) AppUtils.createFormMulipartForImage(
                profileImage,
                "profile_image"
            ) else null

        // The argument order here, with serviceType last, differs from this function's parameter
        // order and must match the service signature.
        return taxiNepalApiService.updateProfile(
            driverPhoneNumber,
            driverLicenceNumber,
            driverLicenceFront,
            driverLicenceBack,
            driverBlueBook,
            driverProfileImage,
            driverServiceType
        )
    }

    override fun fetchBalanceFromServer(): Observable<Result<WalletResponse>> {
        return networkUtils.rxSafeApiCall {
            AppUtils.showLog(TAG, "fetchBalanceFromServer()")
            taxiNepalApiService.getBalance()
        }
    }

    /**
     * Logging out is done only by setting the online status to 0. No other request is made here.
     */
    override suspend fun logOutUser(): Observable<Result<InfoResponse>> {
        AppUtils.showLog(TAG, "logOutUser()")
        // Logging out switches the driver offline
        val responseBody = networkUtils.safeApiCall {
            taxiNepalApiService.changeOnlineStatusAsync(0)
        }
        _logOutResponse.postValue(responseBody)
        // Same pattern as signUpVehicleInfo: the result is already known, and each subscriber gets
        // it once with no completion.
        return Observable.create { emitter ->
            emitter.onNext(responseBody)
        }
    }
}
