/*
 * Declares the local storage contract for driver session data: the token, the driver id and login
 * flag, the driver profile and rating, vehicle and insurance details, trip state, the pending
 * customer request and a notification count. Writes are plain store or set calls. Reads come back
 * as RxJava Observables, or, for the profile picture and vehicle details, as LiveData that a
 * matching make call returning Unit fills.
 */
package com.teltatia.ridemedriver.data.local.source

import androidx.lifecycle.LiveData

import com.teltatia.ridemedriver.data.remote.response.DriverLoginData
import com.teltatia.ridemedriver.data.remote.response.InsuranceDetails
import com.teltatia.ridemedriver.data.remote.response.VehicleDetail
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.enums.DriverAppStates

import io.reactivex.Observable

interface AppLocalDataSource {

    fun storeDriverRating(rating: Float?)
    fun observeDriverRating(): Observable<Float>
    fun storeAccessToken(accessToken: String)
    fun storeDriverData(driverLoginData: DriverLoginData)
    fun observeLocalDriverData() : Observable<DriverLoginData?>
    fun storeInsuranceDetails(insuranceDetails: InsuranceDetails?)
    fun makeInsuranceDetailsObservable(): Observable<InsuranceDetails>
    fun storeVehicleDetails(vehicleDetails: VehicleDetail?)
    /**
     * Read-only view; makeDriverProfilePictureObservable pushes the current stored value into it.
     */
    var driverProfilePicture: LiveData<String?>
    fun makeDriverProfilePictureObservable()
    fun getLocalVehicleDetails(): LiveData<VehicleDetail?>
    fun makeLocalVehicleDetailsObservable()
    fun makeDriverProfileObservable(): Observable<DriverLoginData>
    fun makeVehicleDetailsObservable(): Observable<VehicleDetail>
    fun makeDriverIdObservable(): Observable<Int>
    fun storeDriverId(driverId: String)
    fun storeDriverLoginStatus(isDriverLoggedIn: Boolean)
    fun getCurrentLocalTripStatus() : Observable<DriverAppStates>
    /**
     * A null status is accepted here; getCurrentLocalTripStatus is the matching read.
     */
    fun storeCurrentTripStatus(status: DriverAppStates?)
    fun clearLocalData()
    fun setCustomerRequestInfo(custumerRequestInfo: CustomerRequestInfo?)
    fun getCustomerRequestInfo(): Observable<CustomerRequestInfo>

    fun getNotificationCount(): Observable<String>


}
