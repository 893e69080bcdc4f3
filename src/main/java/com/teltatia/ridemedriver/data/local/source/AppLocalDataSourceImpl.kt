/*
 * Keeps the driver's session data in Prefs and hands it to the rest of the app. The Observable
 * readers do their read inside Observable.create, so prefs is read again on every subscription and
 * each subscriber gets at most one value. Vehicle details and the profile picture go through
 * LiveData instead. getLocalVehicleDetails and driverProfilePicture hold nothing until
 * makeLocalVehicleDetailsObservable or makeDriverProfilePictureObservable posts the current value,
 * and a later store does not refresh them by itself. Missing data is handled per method, by
 * onError, by a default, or by emitting nothing.
 */
package com.teltatia.ridemedriver.data.local.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.data.remote.response.DriverLoginData
import com.teltatia.ridemedriver.data.remote.response.InsuranceDetails
import com.teltatia.ridemedriver.data.remote.response.VehicleDetail
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.utils.Constants

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Each method delegates to a property or a call on prefs.
 */
class AppLocalDataSourceImpl(
    val prefs: Prefs,
) : AppLocalDataSource {
    private var ratingsEmitter: ObservableEmitter<Float>? = null
    /**
     * Stays empty until makeLocalVehicleDetailsObservable posts the stored details.
     */
    private val _localVehicleDetails = MutableLiveData<VehicleDetail?>()

    /**
     * Reads noCount at subscribe time and emits it once as text; like every Observable in this
     * class, it does not call onComplete.
     */
    override fun getNotificationCount(): Observable<String> {
        return Observable.create {
            it.onNext(prefs.noCount.toString())
        }
    }

    /**
     * driverProfilePicture exposes this same instance, typed as LiveData.
     */
    var _driverProfilePicture = MutableLiveData<String?>()

    override var driverProfilePicture: LiveData<String?> = _driverProfilePicture


    override fun storeAccessToken(accessToken: String) {
        // The stored token carries the scheme prefix: a token abc is saved as Bearer abc.
        prefs.accessToken = "Bearer $accessToken"
    }

    override fun storeDriverData(driverLoginData: DriverLoginData) {
        prefs.driverData = driverLoginData
    }

    /**
     * Missing driver data emits nothing; an exception thrown while reading prefs.driverData goes
     * to onError.
     */
    override fun observeLocalDriverData(): Observable<DriverLoginData?> {
        return Observable.create { emmitter ->
            try {
                val driverData = prefs.driverData
                driverData?.let {
                    emmitter.onNext(it)
                }
            } catch (e: Exception) {
                emmitter.onError(e)
            }
        }
    }

    /**
     * Missing insurance details produce neither a value nor an error.
     */
    override fun makeInsuranceDetailsObservable(): Observable<InsuranceDetails> {
        return Observable.create {
            val insuranceDetails = prefs.insuranceDetails
            if (insuranceDetails==null){

            }else{
                it.onNext(insuranceDetails)
            }
        }
    }

    override fun storeVehicleDetails(vehicleDetails: VehicleDetail?) {
        // A null argument is replaced by a placeholder with Constants.UNAVILABLE in all three
        // fields, so this call never assigns null to prefs.vehicleDetails.
        prefs.vehicleDetails = vehicleDetails ?: VehicleDetail(
            Constants.UNAVILABLE,
            Constants.UNAVILABLE,
            Constants.UNAVILABLE
        )
    }

    override fun storeInsuranceDetails(insuranceDetails: InsuranceDetails?) {
        prefs.insuranceDetails = insuranceDetails
    }

    override fun getLocalVehicleDetails(): LiveData<VehicleDetail?> {
        return _localVehicleDetails
    }

    override fun makeLocalVehicleDetailsObservable() {
        // postValue may be called off the main thread; observers receive the value later on the
        // main thread, and if several posts happen before then, only the last is delivered.
        _localVehicleDetails.postValue(prefs.vehicleDetails)
    }

    override fun storeDriverId(driverId: String) {
        prefs.driverId = driverId
    }

    override fun storeDriverLoginStatus(isDriverLoggedIn: Boolean) {
        prefs.isDriverLoggedIn = isDriverLoggedIn
    }

    override fun clearLocalData() {
        // Only prefs is cleared; values already posted to the two LiveData holders stay until the
        // next post.
        prefs.clearPrefs()
    }

    override fun makeDriverProfilePictureObservable() {
        // Posts null when no driver data is stored.
        return _driverProfilePicture.postValue(prefs.driverData?.profileImage)
    }

    override fun makeDriverProfileObservable(): Observable<DriverLoginData> {
        return Observable.create {
            val driverData = prefs.driverData
            if (driverData == null) {
                try {
                    Throwable("Driver Data Not Avilable")
                } catch (e: Exception) {
                    it.onError(e)
                }
            } else {
                it.onNext(driverData)
            }
        }
    }

    override fun makeVehicleDetailsObservable(): Observable<VehicleDetail> {
        return Observable.create {
            val vehicleDetails = prefs.vehicleDetails
            if (vehicleDetails == null) {
                // Missing vehicle details end the stream with this error.
                it.onError(Throwable("Vehicle Details Not Avilable"))
            } else {
                it.onNext(vehicleDetails)
            }
        }
    }

    /**
     * Null driver data, or a driver record with a null id, ends in onError.
     */
    override fun makeDriverIdObservable(): Observable<Int> {
        return Observable.create { emitter ->
            val driverData = prefs.driverData
            if (driverData == null) {
                try {
                    throw Exception("No ridemedriver id found")
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            } else {
                emitter.onNext(driverData.id!!)
            }
        }
    }

    override fun observeDriverRating(): Observable<Float> {
        return Observable.create {
            // A null rating produces no emission.
            prefs.ratings?.let { rating ->
                it.onNext(rating)
            }
        }
    }

    override fun storeDriverRating(rating: Float?) {
        // A null rating is stored as given.
        prefs.ratings = rating
    }

    override fun setCustomerRequestInfo(custumerRequestInfo: CustomerRequestInfo?) {
        prefs.customerRequestInfo = custumerRequestInfo
    }

    override fun getCustomerRequestInfo(): Observable<CustomerRequestInfo> {
        return Observable.create { emmitter ->
            try {
                val custoerRequestInfo = prefs.customerRequestInfo
                // Missing info is reported as an error, caught below.
                if (custoerRequestInfo == null) {
                    throw Exception("Data not found")
                } else {
                    emmitter.onNext(custoerRequestInfo)
                }
            } catch (e: Exception) {
                emmitter.onError(e)
            }
        }
    }

    override fun storeCurrentTripStatus(status: DriverAppStates?) {
        // The state is saved as its enum constant name, for example PickUp; a null status saves
        // null.
        prefs.curentTripStatus= status?.name
    }

    override fun getCurrentLocalTripStatus(): Observable<DriverAppStates> {
        return Observable.create { emmitter ->
            try {
                val tripstatus= prefs.curentTripStatus
                // The stored name is compared with the seven names below. A stored PickUp emits
                // PickUp, a string matching none of them emits nothing, and no stored status at
                // all emits CancelBooking.
                tripstatus?.let {
                    when {
                        it.equals(DriverAppStates.CustomerRequest.name) -> {
                            emmitter.onNext(DriverAppStates.CustomerRequest)
                        }
                        it.equals(DriverAppStates.ArriveAtPickUp.name) -> {
                            emmitter.onNext(DriverAppStates.ArriveAtPickUp)
                        }
                        it.equals(DriverAppStates.PickUp.name) -> {
                            emmitter.onNext(DriverAppStates.PickUp)
                        }
                        it.equals(DriverAppStates.StartTrip.name) -> {
                            emmitter.onNext(DriverAppStates.StartTrip)
                        }
                        it.equals(DriverAppStates.EndTrip.name) -> {
                            emmitter.onNext(DriverAppStates.EndTrip)
                        }
                        it.equals(DriverAppStates.OtpCode.name) -> {
                            emmitter.onNext(DriverAppStates.OtpCode)
                        }
                        it.equals(DriverAppStates.CancelBooking.name) -> {
                            emmitter.onNext(DriverAppStates.CancelBooking)
                        }
                    }
                }?: run {
                    emmitter.onNext(DriverAppStates.CancelBooking)
                }
            }catch (e:Exception){
                // Any exception thrown while reading prefs.curentTripStatus ends the stream with
                // that error.
                emmitter.onError(e)
            }
        }
    }


}
