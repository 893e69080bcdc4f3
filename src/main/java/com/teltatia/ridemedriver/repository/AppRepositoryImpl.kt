/*
 * Wraps a remote data source and a local store behind one repository interface. Most Rx methods
 * forward a remote call and pin its threads with the injected schedulers. Several also write parts
 * of a successful response to the local store inside map, so that write happens only when a caller
 * subscribes, and again on each new subscription. The suspend methods start a remote call, then
 * return a LiveData property of the remote source, read on Dispatchers.IO, instead of the call's
 * own return value. The local getters wrap the local store's observables, so they show what the
 * remote methods stored.
 */
package com.teltatia.ridemedriver.repository

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.teltatia.ridemedriver.data.local.source.AppLocalDataSource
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
import com.teltatia.ridemedriver.data.remote.source.AppRemoteDataSource
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.entity.UserSignUpInformation
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.internal.schedulers.Schedulers
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.doNothing
import io.reactivex.Observable
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The remote source does network calls and the local source holds driver, vehicle, insurance,
 * rating and trip state. Schedulers supplies the subscribeOn and observeOn schedulers used on
 * almost every stream.
 */
class AppRepositoryImpl(
    private val appRemoteDataSource: AppRemoteDataSource,
    private val localDataSource: AppLocalDataSource,
    private val schedulers: Schedulers
) :
    AppRepository {

    /**
     * No schedulers are applied here, unlike most other methods, so the caller's subscription
     * decides the threads.
     */
    override fun resendVerificationCode(driverId: Int): Observable<InfoResponse> =
        appRemoteDataSource.resendVerificationCode(driverId)

    /**
     * The return value of walletTopUp is ignored. The result is read from
     * fetchedWalletTopUpResponse, which is read after the call has been started.
     */
    override suspend fun walletTopUp(amount: String, walletToken: String): LiveData<Result<InfoResponse>> {
        appRemoteDataSource.walletTopUp(amount, walletToken)
        return withContext(Dispatchers.IO) {
            return@withContext appRemoteDataSource.fetchedWalletTopUpResponse
        }
    }


    override fun verifySms(otp: String, driverId: Int): Observable<SignUpDriverFirstStepResponse> =
        appRemoteDataSource.verifySms(otp, driverId)

    override fun registerInsurance(
        driverId: Int,
        fullName: String,
        companyName: String,
        policyNo: String,
        regDate: String,
        expDate: String
    ): Observable<InfoResponse> =
        appRemoteDataSource.registerInsurance(driverId, fullName, companyName, policyNo, regDate, expDate)

    /**
     * Comes straight from the local store, with no schedulers applied.
     */
    override fun getNotifcationCount(): Observable<String> = localDataSource.getNotificationCount()
    override fun loginDriver(
        email: String,
        password: String
    ): Observable<DriverLoginResponse> {
        // When error is false, results and accessToken must be non-null; otherwise the !! throws
        // inside map and the stream errors. Driver data, id, vehicle and insurance details are
        // written before the access token, and the response is passed on unchanged either way.
        return appRemoteDataSource.loginDriver(email, password).map {
            if (!it.error) {
                storeDriverData(it.results!!)
                storeDriverId(it.results!!.id.toString())
                storeVehicleDetails(it.vehicleDetail)
                storeInsuranceDetails(it.insuranceDetails)
                storeAccessToken(it.accessToken!!)
            } else doNothing()
            return@map it
        }.observeOn(schedulers.observeOn).subscribeOn(schedulers.subscribeOn)
    }

    /**
     * Private twin of the public store methods; only loginDriver uses it, and it accepts a null
     * value as the response gives it.
     */
    private fun storeInsuranceDetails(insuranceDetails: InsuranceDetails?) {
        localDataSource.storeInsuranceDetails(insuranceDetails)
    }


    override fun storeAccessToken(accessToken: String) {
        localDataSource.storeAccessToken(accessToken)
    }

    override fun storeDriverData(driverLoginData: DriverLoginData) {
        localDataSource.storeDriverData(driverLoginData)
    }

    override fun storeVehicleDetails(vehicleDetails: VehicleDetail?) {
        localDataSource.storeVehicleDetails(vehicleDetails)
    }

    override fun storeDriverId(driverId: String) {
        localDataSource.storeDriverId(driverId)
    }

    /**
     * registerDevice sets this to true; this class never sets it to false.
     */
    override fun storeDriverLoginStatus(isDriverLoggedIn: Boolean) {
        localDataSource.storeDriverLoginStatus(isDriverLoggedIn)
    }


    /**
     * Marks the driver as logged in only when device registration reports no error, so the login
     * response alone does not set the flag.
     */
    override fun registerDevice(deviceId: String): Observable<InfoResponse> =
        appRemoteDataSource.registerDevice(deviceId)
            .map {
                if (!it.error) {
                    this.storeDriverLoginStatus(true)
                }
                return@map it
            }
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)


    override fun getNotification(): Observable<NotificationData> {
        return appRemoteDataSource.getNotification()
    }

    /**
     * Stores the rating only for a Success whose message equals "success" ignoring case. A null
     * message throws on the !!. The value is rounded to a whole number first: 4.6 becomes 5.0f and
     * 4.4 becomes 4.0f.
     */
    override fun fetchRatingsFromServer(): Observable<Result<RatingsResponse>> {
        return appRemoteDataSource.fetchTotalDriverRatingFromServer()
            .map {
                if (it is Result.Success && it.data?.message!!.toLowerCase() == "success")
                    localDataSource.storeDriverRating(it.data?.rating?.roundToInt()?.toFloat())
                return@map it
            }.observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * Emits what fetchRatingsFromServer and updateProfile stored, not a fresh server value.
     */
    override fun getTotalDriverRating(): Observable<Float> {
        return localDataSource
            .observeDriverRating()
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    }

    /**
     * The !! throws at once if the remote source returns no Observable. Nothing is stored locally
     * for this step.
     */
    override fun registerDriver(userSignUpInformation: UserSignUpInformation): Observable<SignUpDriverFirstStepResponse> =
        appRemoteDataSource.signUpUser(userSignUpInformation)!!
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)



    /**
     * Only the licence number and the two licence images go into the local driver data. The bill
     * book and both expiry dates are sent to the server only.
     */
    override fun signUpUserSecondStep(
        id: Int,
        licenceNumber: String,
        licenceFront: String,
        licenceBack: String,
        billbook: String,
        licenseExpiryDate: String,
        blueBookExpiryDate: String
    ): Observable<Result<InfoResponse>> {
        return appRemoteDataSource
            .signUpUserSecondStep(
                id,
                licenceNumber,
                licenceFront,
                licenceBack,
                billbook,
                licenseExpiryDate,
                blueBookExpiryDate
            )
            .map {
                // On Success, a nested subscription reads the stored driver data and writes back a
                // copy with the new licence fields. It requires that data to be non-null because
                // of the !!, and the returned disposable is not kept.
                if (it is Result.Success) {
                    localDataSource
                        .observeLocalDriverData()
                        .subscribeOn(schedulers.subscribeOn)
                        .observeOn(schedulers.observeOn)
                        .subscribe { driverData ->
                            storeDriverData(
                                driverData!!.copy(
                                    licenseFront = licenceFront,
                                    licenseNo = licenceNumber,
                                    licenseBack = licenceBack
                                )
                            )
                        }

                } else if (it is Result.Error) {
                }
                return@map it
            }.observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)

    }

    /**
     * The lint suppression covers the Disposable that the subscribe below returns and then drops.
     * The remote call runs as soon as this function is called, not when the LiveData is observed.
     */
    @SuppressLint("CheckResult")
    override suspend fun signUpVehicleInfo(
        id: Int,
        vehicleNumber: String,
        vehicleTypeId: Int,
        vehicleColor: String
    ): LiveData<Result<InfoResponse>> {
        appRemoteDataSource.signUpVehicleInfo(id, vehicleNumber, vehicleTypeId, vehicleColor)
            .subscribe {
                // Errors are not handled here; callers see them through fetchedSignUpVehicleInfo.
                if (it is Result.Success) {
                    localDataSource.makeLocalVehicleDetailsObservable()
                    // observeForever has no lifecycle owner: the observer removes itself after the
                    // value just posted, so later changes of the local vehicle details don't reach it.
                    localDataSource.getLocalVehicleDetails().observeForever(object : Observer<VehicleDetail?> {
                        override fun onChanged(vehicleDetail: VehicleDetail?) {
                            localDataSource.getLocalVehicleDetails().removeObserver(this)
                            // New details are stored only if a stored field is still
                            // Constants.UNAVILABLE; if all three are real values, the method
                            // returns without writing. For vehicleTypeId 3, the stored value
                            // becomes VehicleDetail(vehicleColor, "3", vehicleNumber): the
                            // constructor takes colour, type id as a string, then number.
                            if (vehicleDetail?.vehicleNo.equals(Constants.UNAVILABLE) || vehicleDetail?.vehicleColor.equals(
                                    Constants.UNAVILABLE
                                )
                                || vehicleDetail?.vehicleTypeId!!.equals(Constants.UNAVILABLE)
                            )
                                localDataSource.storeVehicleDetails(VehicleDetail(vehicleColor, vehicleTypeId.toString(), vehicleNumber))
                            else return
                        }

                    })

                } else if (it is Result.Error) {

                }

            }
        // Returns at once; the LiveData gets its value when the remote call started above
        // completes.
        return withContext(Dispatchers.IO) {
            return@withContext appRemoteDataSource.fetchedSignUpVehicleInfo
        }

    }

    /**
     * Plain pass-through with schedulers; no trip status is written locally here.
     */
    override fun checkDriverTripStatus(): Observable<Result<DriverStatusResponse>> {
        return appRemoteDataSource.checkDriverTripStatus()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * Local trip data is not cleared on cancel; clearTripData does that separately.
     */
    override fun cancelBooking(
        tripRequestId: String,
        reason: String
    ): Observable<InfoResponse> {
        return appRemoteDataSource.cancelBooking(
            tripRequestId,
            reason
        )
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    }

    /**
     * The remote call takes phoneNumber second, right after serviceType, which is not the order of
     * this method's parameters. Driver and vehicle data are stored only when present, but the
     * rating is always stored, even when it is null.
     */
    override fun updateProfile(
        serviceType: String?,
        licenceNumber: String?,
        licenceFront: String?,
        licenceBack: String?,
        blueBook: String?,
        profileImage: String?,
        phoneNumber: String?
    ): Observable<EditProfileResponse> {
        return appRemoteDataSource.updateProfile(
            serviceType,
            phoneNumber,
            licenceNumber,
            licenceFront,
            licenceBack,
            blueBook,
            profileImage
        ).map {
            it.driverData?.let { driverData -> storeDriverData(driverData) }
            it.vehicleDetail?.let { vehicleDetail -> storeVehicleDetails(vehicleDetail) }
            localDataSource.storeDriverRating(it.rating?.toFloat())
            return@map it
        }.subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    }

    /**
     * Refreshes the local driver data whenever the response carries results; a null results field
     * leaves it untouched.
     */
    override fun profileDetails(): Observable<ProfileResponse> {

        return appRemoteDataSource
            .profileDetails()
            .map {
                it.results?.let { driverData -> storeDriverData(driverData) }
                return@map it
            }.subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    }

    /**
     * All coordinates travel as strings. tripRequestId may be null, presumably when the driver is
     * not in a trip.
     */
    override fun saveDriverLocation(
        latitude: String,
        longitude: String,
        bearing: String,
        isInTrip: String,
        tripRequestId: String?
    ): Observable<Result<InfoResponse>> {

        return appRemoteDataSource
            .saveLocation(
                latitude,
                longitude,
                bearing, isInTrip, tripRequestId
            )
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * Accepting a request does not store the request or the trip state; setCustomerRequestInfo and
     * storeCurrentTripStatus must be called for that.
     */
    override fun acceptCustomerRequest(
        tripRequestId: Int,
        currentLocation: String,
        currentLatitude: Double,
        currentLongitude: Double
    ): Observable<Result<CustomerTripAcceptResponse>> {
        return appRemoteDataSource.customerTripAccept(tripRequestId, currentLocation, currentLatitude, currentLongitude)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * Coupon, reward and referral calls below forward their responses without any local writes.
     */
    override fun redeemCouponCode(couponCode: String): Observable<ApiResponse> =
        appRemoteDataSource.redeemCouponCode(couponCode)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)

    override fun redeemRewards(rewardPoints: Int): Observable<ApiResponse> =
        appRemoteDataSource.redeemRewards(rewardPoints)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)


    override fun getRedeemReferral(): Observable<RewardReferralResponse> =
        appRemoteDataSource.getRewardsAndReferral()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)

    /**
     * Same pattern as walletTopUp: the result arrives through fetchedOnlineStatusResponse.
     */
    override suspend fun changeOnlineStatus(onlineStatus: Int): LiveData<Result<InfoResponse>> {
        appRemoteDataSource.onlineStatus(onlineStatus)
        return withContext(Dispatchers.IO) {
            return@withContext appRemoteDataSource.fetchedOnlineStatusResponse
        }
    }

    /**
     * The result arrives through fetchedArrivedAtLocationResponse, not from the call itself.
     */
    override suspend fun arrivedAtLocation(requestId: Int): LiveData<Result<InfoResponse>> {
        appRemoteDataSource.notifyArrivedAtLocation(requestId)
        return withContext(Dispatchers.IO) {
            return@withContext appRemoteDataSource.fetchedArrivedAtLocationResponse
        }
    }

    /**
     * Starting and ending a trip do not change the locally stored trip status.
     */
    override fun startTrip(requestId: Int): Observable<InfoResponse> =
        appRemoteDataSource.startTrip(requestId)
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)

    /**
     * otpCode is passed to the server as an Int.
     */
    override fun endTrip(requestId: Int, otpCode: Int): Observable<InfoResponse> =
        appRemoteDataSource.endTrip(requestId, otpCode)
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)

    /**
     * Sends the driver's review of the customer; nothing is cached.
     */
    override fun reviewCustomer(
        tripRequest: Int,
        customerId: Int,
        review: String,
        rating: Int
    ): Observable<InfoResponse> =
        appRemoteDataSource.reviewCustomer(tripRequest, customerId, review, rating)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)

    /**
     * Rejecting does not clear local request info.
     */
    override fun rejectTrip(tripRequestId: Int, reason: String): Observable<InfoResponse> {
        return appRemoteDataSource.rejectTrip(tripRequestId, reason)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * The decline reasons arrive through fetchedDeclineMessageResponse.
     */
    override suspend fun declineMessage(): LiveData<Result<DeclineMessageResponse>> {
        appRemoteDataSource.declineMessage()
        return withContext(Dispatchers.IO) {
            return@withContext appRemoteDataSource.fetchedDeclineMessageResponse
        }
    }

    /**
     * Trip history, forgot-password and change-password below are remote calls with schedulers and
     * no local writes.
     */
    override fun tripHistory(): Observable<DriverTripResponse> =

        appRemoteDataSource.tripHistory()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)

    override fun forgotPassword(email: String): Observable<InfoResponse> =

        appRemoteDataSource.forgotPassword(email)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)

    override fun changePassword(
        currentPassword: String,
        newPassword: String
    ): Observable<InfoResponse> =

        appRemoteDataSource.changePassword(currentPassword, newPassword)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)

    /**
     * The balance is returned as a Result and is not cached locally.
     */
    override fun fetchBalanceFromServer(): Observable<Result<WalletResponse>> {

        return appRemoteDataSource.fetchBalanceFromServer()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * Local data is cleared only after a Success. On an Error nothing is cleared, so the driver's
     * stored data stays. The caller reads the outcome from logOutResponse.
     */
    override suspend fun logOutUser(): LiveData<Result<InfoResponse>> {
        appRemoteDataSource.logOutUser()
            .subscribe {
                if (it is Result.Success) {
                    // Runs on a GlobalScope coroutine, so clearing is not tied to any caller's
                    // lifecycle.
                    GlobalScope.launch(Dispatchers.IO) { clearLocalData() }
                } else if (it is Result.Error) {
                    return@subscribe
                }
            }
        return withContext(Dispatchers.IO) {
            return@withContext appRemoteDataSource.logOutResponse
        }

    }

    /**
     * Launches the clear and returns right away, so a caller that awaits this function does not
     * wait for the local data to be gone.
     */
    override suspend fun clearLocalData() {
        GlobalScope.launch(Dispatchers.IO) {
            localDataSource.clearLocalData()
        }
    }

    /**
     * Subscribers get later updates whenever the local source's profile observable emits them, for
     * example after login or profileDetails.
     */
    override fun getDriverLocalProfileData(): Observable<DriverLoginData> {
        return localDataSource
            .makeDriverProfileObservable()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * Reflects what login, updateProfile or signUpVehicleInfo stored.
     */
    override fun getVeicleDetails(): Observable<VehicleDetail> {
        return localDataSource
            .makeVehicleDetailsObservable()
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    }

    override fun getInsuranceDetails(): Observable<InsuranceDetails> {
        return localDataSource
            .makeInsuranceDetailsObservable()
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    }

    /**
     * The id is stored as a String by storeDriverId but read back here as an Int.
     */
    override fun getDriverId(): Observable<Int> {
        return localDataSource
            .makeDriverIdObservable()
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    }

    /**
     * Passing null clears the stored request, as clearTripData does.
     */
    override fun setCustomerRequestInfo(custumerRequestInfo: CustomerRequestInfo?) {
        localDataSource.setCustomerRequestInfo(custumerRequestInfo)
    }

    override fun getCustomerRequestInfo(): Observable<CustomerRequestInfo> {
        return localDataSource.getCustomerRequestInfo()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override fun storeCurrentTripStatus(status: DriverAppStates) {
        localDataSource.storeCurrentTripStatus(status)
    }

    /**
     * Resets both the pending customer request and the trip status to null, leaving driver and
     * vehicle data untouched.
     */
    override fun clearTripData() {
        localDataSource.setCustomerRequestInfo(null)
        localDataSource.storeCurrentTripStatus(null)
    }

    /**
     * Emits the status last written by storeCurrentTripStatus or cleared by clearTripData.
     */
    override fun getCurrentLocalTripStatus(): Observable<DriverAppStates> {

        return localDataSource.getCurrentLocalTripStatus()
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    }
}
