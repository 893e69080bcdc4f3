/*
 * Declares the contract through which the driver app's screens reach trip, account, signup,
 * wallet, rating, notification and profile operations, without fixing how any of them is carried
 * out. Results come back in three shapes: suspend functions returning LiveData of Result, RxJava
 * Observables of Result, and bare Observables of a response type. Callers must pick their handling
 * from each signature. Store and set methods return nothing and have matching getters that emit
 * Observables, such as storeCurrentTripStatus and getCurrentLocalTripStatus. The interface itself
 * does not link such pairs.
 */
package com.teltatia.ridemedriver.repository

import androidx.lifecycle.LiveData

import com.teltatia.ridemedriver.data.remote.response.ApiResponse
import com.teltatia.ridemedriver.data.remote.response.CustomerTripAcceptResponse
import com.teltatia.ridemedriver.data.remote.response.DeclineMessageResponse
import com.teltatia.ridemedriver.data.remote.response.DriverLoginData
import com.teltatia.ridemedriver.data.remote.response.DriverLoginResponse
import com.teltatia.ridemedriver.data.remote.response.DriverStatusResponse
import com.teltatia.ridemedriver.data.remote.response.DriverTripResponse
import com.teltatia.ridemedriver.data.remote.response.EditProfileResponse
import com.teltatia.ridemedriver.data.remote.response.InfoResponse
import com.teltatia.ridemedriver.data.remote.response.InsuranceDetails
import com.teltatia.ridemedriver.data.remote.response.NotificationData
import com.teltatia.ridemedriver.data.remote.response.ProfileResponse
import com.teltatia.ridemedriver.data.remote.response.RatingsResponse
import com.teltatia.ridemedriver.data.remote.response.SignUpDriverFirstStepResponse
import com.teltatia.ridemedriver.data.remote.response.VehicleDetail
import com.teltatia.ridemedriver.data.remote.response.WalletResponse
import com.teltatia.ridemedriver.data.remote.response.rewardPoints.RewardReferralResponse
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.entity.UserSignUpInformation
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.internal.networkutils.Result

import io.reactivex.Observable

/**
 * Implementations supply every member. Callers should depend on this type so the data source can
 * be swapped.
 */
interface AppRepository {

    /**
     * Suspend members must be called from a coroutine. Their LiveData is then observed, and its
     * Result tells success apart from failure.
     */
    suspend fun logOutUser(): LiveData<Result<InfoResponse>>
    fun tripHistory(): Observable<DriverTripResponse>
    fun getCustomerRequestInfo(): Observable<CustomerRequestInfo>
    /**
     * The parameter is nullable, so passing null is part of the contract.
     */
    fun setCustomerRequestInfo(custumerRequestInfo: CustomerRequestInfo?)
    fun getCurrentLocalTripStatus(): Observable<DriverAppStates>
    fun storeCurrentTripStatus(status: DriverAppStates)
    fun clearTripData()

    fun getDriverId(): Observable<Int>

    suspend fun clearLocalData()
    fun getDriverLocalProfileData(): Observable<DriverLoginData>
    suspend fun changeOnlineStatus(onlineStatus: Int): LiveData<Result<InfoResponse>>
    /**
     * Coordinates, bearing and the in-trip flag are all passed as Strings. tripRequestId may be
     * null, for example when no trip is active.
     */
    fun saveDriverLocation(latitude: String, longitude: String, bearing: String, isInTrip: String, tripRequestId: String?): Observable<Result<InfoResponse>>
    /**
     * Takes both a location String and separate Double coordinates. Callers supply all three.
     */
    fun acceptCustomerRequest(tripRequestId: Int, currentLocation: String, currentLatitude: Double, currentLongitude: Double): Observable<Result<CustomerTripAcceptResponse>>
    fun rejectTrip(tripRequestId: Int, reason: String): Observable<InfoResponse>
    fun startTrip(requestId: Int): Observable<InfoResponse>
    /**
     * The OTP here is an Int, whereas verifySms takes its otp as a String.
     */
    fun endTrip(requestId: Int, otpCode: Int): Observable<InfoResponse>
    suspend fun arrivedAtLocation(requestId: Int): LiveData<Result<InfoResponse>>
    /**
     * The return type is nullable. Callers must null-check before subscribing, and the same holds
     * for forgotPassword, registerDevice and fetchRatingsFromServer.
     */
    fun reviewCustomer(tripRequest: Int, customerId: Int, review: String, rating: Int): Observable<InfoResponse>?

    fun checkDriverTripStatus(): Observable<Result<DriverStatusResponse>>

    fun registerDriver(userSignUpInformation: UserSignUpInformation): Observable<SignUpDriverFirstStepResponse>

    fun forgotPassword(email: String): Observable<InfoResponse>?

    fun resendVerificationCode(driverId: Int): Observable<InfoResponse>

    fun verifySms(otp: String, driverId: Int): Observable<SignUpDriverFirstStepResponse>

    fun loginDriver(email: String, password: String): Observable<DriverLoginResponse>

    suspend fun signUpVehicleInfo(id: Int, vehicleNumber: String, vehicleTypeId: Int, vehicleColor: String): LiveData<Result<InfoResponse>>

    /**
     * Licence images, the bill book and both expiry dates are all passed as plain Strings.
     */
    fun signUpUserSecondStep(id: Int, licenceNumber: String, licenceFront: String, licenceBack: String, billbook: String, licenseExpiryDate: String, blueBookExpiryDate: String): Observable<Result<InfoResponse>>

    fun getVeicleDetails(): Observable<VehicleDetail>
    fun storeDriverData(driverLoginData: DriverLoginData)

    fun fetchBalanceFromServer(): Observable<Result<WalletResponse>>

    fun registerInsurance(driverId: Int, fullName: String, companyName: String, policyNo: String, regDate: String, expDate: String): Observable<InfoResponse>

    fun getInsuranceDetails(): Observable<InsuranceDetails>
    suspend fun walletTopUp(amount: String, walletToken: String): LiveData<Result<InfoResponse>>
    fun getRedeemReferral(): Observable<RewardReferralResponse>
    fun redeemRewards(rewardPoints: Int): Observable<ApiResponse>
    /**
     * Every parameter is nullable, so a caller may pass null for any field it does not supply.
     */
    fun updateProfile(
        serviceType: String?,
        licenceNumber: String?,
        licenceFront: String?,
        licenceBack: String?,
        blueBook: String?,
        profileImage: String?,
        phoneNumber: String?
    ): Observable<EditProfileResponse>

    fun profileDetails(): Observable<ProfileResponse>
    suspend fun declineMessage(): LiveData<Result<DeclineMessageResponse>>
    fun cancelBooking(tripRequestId: String, reason: String): Observable<InfoResponse>
    fun registerDevice(deviceId: String): Observable<InfoResponse>?
    fun changePassword(otpCode: String, newPassword: String): Observable<InfoResponse>
    fun fetchRatingsFromServer(): Observable<Result<RatingsResponse>>?
    fun getTotalDriverRating(): Observable<Float>
    fun getNotification(): Observable<NotificationData>
    fun getNotifcationCount(): Observable<String>
    fun storeAccessToken(accessToken: String)
    fun redeemCouponCode(couponCode: String): Observable<ApiResponse>
    /**
     * Accepts null as well as a VehicleDetail.
     */
    fun storeVehicleDetails(vehicleDetails: VehicleDetail?)
    fun storeDriverLoginStatus(isDriverLoggedIn: Boolean)
    /**
     * Takes the id as a String, while getDriverId emits an Int.
     */
    fun storeDriverId(driverId: String)


}
