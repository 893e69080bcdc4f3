/*
 * Declares the driver app's remote calls for login, staged sign-up, password reset, trip control,
 * wallet, rewards, location and profile. Calls come in three shapes: methods returning an RxJava
 * Observable of a response, some wrapped in Result; suspend functions, two of which still return
 * an Observable; and suspend functions that return nothing. Beside the calls, the interface
 * exposes read-only LiveData of Result values whose names echo those calls. Callers therefore pick
 * per call: subscribe to the Observable, or call inside a coroutine and read the LiveData fields.
 */
package com.teltatia.ridemedriver.data.remote.source

import androidx.lifecycle.LiveData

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
import com.teltatia.ridemedriver.internal.networkutils.Result

import io.reactivex.Observable

interface AppRemoteDataSource {

    fun loginDriver(
        email: String,
        password: String
    ): Observable<DriverLoginResponse>

    fun registerDevice(
        deviceId: String
    ): Observable<InfoResponse>

    fun forgotPassword(
        email: String
    ): Observable<InfoResponse>

    /**
     * The OTP is a String here, whereas endTrip takes its OTP as an Int, so the two codes are
     * typed differently.
     */
    fun changePassword(
        otpCode: String,
        newPassword: String
    ): Observable<InfoResponse>

    fun tripHistory(): Observable<DriverTripResponse>

    fun signUpUser(
        userSignUpInformation: UserSignUpInformation
    ): Observable<SignUpDriverFirstStepResponse>

    /**
     * Takes the driver id as an Int and returns the same response type as signUpUser.
     */
    fun verifySms(
        otp: String,
        driverId: Int
    ): Observable<SignUpDriverFirstStepResponse>


    fun resendVerificationCode(
        driverId: Int
    ): Observable<InfoResponse>


    /**
     * Licence, bill book and expiry-date values are all plain Strings, so the types enforce no
     * format; the reply arrives wrapped in Result.
     */
    fun signUpUserSecondStep(
        id: Int,
        licenceNumber: String,
        licenceFront: String,
        licenceBack: String,
        billbook: String,
        licenseExpiryDate: String,
        blueBookExpiryDate: String
    ): Observable<Result<InfoResponse>>

    fun registerInsurance(
        id: Int,
        fullName: String,
        companyName: String,
        policyNo: String,
        regDate: String,
        expDate: String
    ): Observable<InfoResponse>


    fun getNotification(): Observable<NotificationData>

    /**
     * Being suspend, it must be called from a coroutine, and the caller must then still subscribe
     * to the returned Observable to get the Result.
     */
    suspend fun signUpVehicleInfo(
        id: Int,
        vehicleNumber: String,
        vehicleTypeId: Int,
        vehicleColor: String
    ): Observable<Result<InfoResponse>>

    /**
     * Returns Unit, so the call itself hands back no response; the interface exposes
     * fetchedWalletTopUpResponse as LiveData of an InfoResponse Result.
     */
    suspend fun walletTopUp(
        amount: String,
        walletToken: String
    )

    fun redeemCouponCode(
        couponCode: String
    ): Observable<ApiResponse>

    fun getRewardsAndReferral(): Observable<RewardReferralResponse>

    fun redeemRewards(
        rewardPoints: Int
    ): Observable<ApiResponse>

    suspend fun logOutUser(): Observable<Result<InfoResponse>>


    /**
     * Returns nothing; requestId is an Int here, while cancelBooking takes its trip id as a
     * String.
     */
    suspend fun notifyArrivedAtLocation(requestId: Int)

    fun startTrip(requestId: Int): Observable<InfoResponse>

    fun endTrip(requestId: Int, otpCode: Int): Observable<InfoResponse>

    /**
     * The status travels as an Int, not a Boolean, so the caller supplies the numeric value.
     */
    suspend fun onlineStatus(onlineStatus: Int)

    fun cancelBooking(tripRequestId: String, reason: String): Observable<InfoResponse>

    suspend fun declineMessage()

    /**
     * All values are Strings, isInTrip included, and tripRequestId is the only nullable argument,
     * so a location can be sent with no trip id.
     */
    fun saveLocation(
        latitude: String,
        longitude: String,
        bearing: String,
        isInTrip: String,
        tripRequestId: String?
    ): Observable<Result<InfoResponse>>


    /**
     * Sends the driver position twice, as a text description and as latitude and longitude
     * Doubles.
     */
    fun customerTripAccept(tripRequestId: Int, currentLocation: String, currentLatitude: Double, currentLongitude: Double): Observable<Result<CustomerTripAcceptResponse>>

    fun fetchBalanceFromServer(): Observable<Result<WalletResponse>>

    fun fetchTotalDriverRatingFromServer(): Observable<Result<RatingsResponse>>

    fun checkDriverTripStatus(): Observable<Result<DriverStatusResponse>>

    fun reviewCustomer(
        tripRequest: Int,
        customerId: Int,
        review: String,
        rating: Int
    ): Observable<InfoResponse>

    /**
     * These are LiveData, not MutableLiveData, so through this interface callers can only observe
     * the Result values, never post them.
     */
    val fetchedDriverLoginResponse: LiveData<Result<DriverLoginResponse>>

    val fetchedOnlineStatusResponse: LiveData<Result<InfoResponse>>

    val fetchedReviewCustomerResponse: LiveData<Result<InfoResponse>>

    val fetchedWalletTopUpResponse: LiveData<Result<InfoResponse>>

    val fetchedSignUpVehicleInfo: LiveData<Result<InfoResponse>>

    val fetchedArrivedAtLocationResponse: LiveData<Result<InfoResponse>>

    val fetchedEndTripResponse: LiveData<Result<InfoResponse>>

    val fetchedDeclineMessageResponse: LiveData<Result<DeclineMessageResponse>>

    val fetchedRegisterDeviceResponse: LiveData<Result<InfoResponse>>

    fun rejectTrip(requestId: Int, reason: String): Observable<InfoResponse>

    val logOutResponse: LiveData<Result<InfoResponse>>
    fun profileDetails(): Observable<ProfileResponse>

    /**
     * Every argument is nullable, so a caller may pass null for any profile field it does not
     * supply.
     */
    fun updateProfile(
        serviceType: String?,
        phoneNumber: String?,
        licenceNumber: String?,
        licenceFront: String?,
        licenceBack: String?,
        blueBook: String?,
        profileImage: String?
    ):
            Observable<EditProfileResponse>

}
