/*
 * Exposes a driver's profile, vehicle and insurance data to the UI as LiveData, filled by
 * subscribing to AppRepository streams. Each public method starts one subscription and writes its
 * results through postValue, so values may come from any thread. The UI observes the public fields
 * while only this class writes the private mutable ones. Remote fetch and update failures reach
 * errorMessage as one generic message, while failures of the local profile and vehicle streams are
 * dropped.
 */
package com.teltatia.ridemedriver.ui.activity.profile

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltatia.ridemedriver.base.ScopedViewModel
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.data.remote.response.DriverLoginData
import com.teltatia.ridemedriver.data.remote.response.InsuranceDetails
import com.teltatia.ridemedriver.data.remote.response.VehicleDetail
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.doNothing
import io.reactivex.rxkotlin.subscribeBy

class ProfileViewModel(
    val prefs:Prefs,
    private val repository: AppRepository
):ScopedViewModel() {


    /**
     * Computed on first use, giving the class's simple name for log lines.
     */
    private val TAG:String by lazy {
            ProfileViewModel::class.java.simpleName
    }

    /**
     * Backing field for localDriverProfile, which only this class writes.
     */
    private var _localDriverProfile = MutableLiveData<DriverLoginData>()
    var localDriverProfile :LiveData<DriverLoginData> = _localDriverProfile


    private var _localVehicleDetail = MutableLiveData<VehicleDetail>()
    var localVehicleDetail :LiveData<VehicleDetail> = _localVehicleDetail


    private var _localInsuranceDetails = MutableLiveData<InsuranceDetails>()
    var localInsuranceDetails :LiveData<InsuranceDetails> = _localInsuranceDetails


    private var _updateProfileResponse = MutableLiveData<String>()
    var updateProfileResponse :LiveData<String> = _updateProfileResponse


    private var _remoteProfileData = MutableLiveData<DriverLoginData>()
    var remoteProfileData :LiveData<DriverLoginData> = _remoteProfileData



    private var _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = _errorMessage

    @SuppressLint("CheckResult")
    fun makeDriverProfileObservable(){
         // Every item the repository emits replaces the current value; errors leave the last
         // posted profile in place.
         repository.getDriverLocalProfileData()
             .subscribeBy(onError = {
                 doNothing()
             },
                 onNext = {
                     _localDriverProfile.postValue(it)
                 })
    }


    @SuppressLint("CheckResult")
    fun makeVehicleDetailsObservable(){
        // onError and onComplete are empty, so the observer only ever sees successful vehicle
        // details.
        repository.getVeicleDetails()
            .subscribeBy(onError = {

            }, onComplete = {

            }, onNext = {
                _localVehicleDetail.postValue(it)
            })
    }



    @SuppressLint("CheckResult")
    fun makeInsuranceDetailsObservable(){
         repository.getInsuranceDetails()
             .subscribeBy(onNext = {
                 _localInsuranceDetails.postValue(it)
             })
    }


    @SuppressLint("CheckResult")
    fun getProfileDetails(){
         // The UI gets the response's results payload, not the whole response.
         repository.profileDetails()
             .subscribeBy(onError = {
                 AppUtils.showErrorLog(TAG, "profileDetailsError -> $it")
                 _errorMessage.postValue(Constants.SOMETHING_WENT_WRONG)
             },
                 onNext = {
                 _remoteProfileData.postValue(it.results)

             })
    }



    @SuppressLint("CheckResult")
    fun profileUpdateComplete(serviceType:String?,phoneNumber:String?,licenceNumber:String?,licenceFront:String?,licenceBack:String?,blueBook:String?,profileImage:String?){
         // The repository takes phoneNumber last, after profileImage, unlike this method's own
         // parameter order.
         repository.updateProfile(serviceType,licenceNumber,licenceFront,licenceBack,blueBook,profileImage,phoneNumber)
             .subscribeBy(onError = {
                 AppUtils.showErrorLog(TAG, "updateProfileError -> $it")
                 _errorMessage.postValue(Constants.SOMETHING_WENT_WRONG)
             },
                 onNext = {
                     if (it.message?.toLowerCase() == Constants.SUCCESS.toLowerCase())
                         _updateProfileResponse.postValue(it.message)
                     else
                         _updateProfileResponse.postValue(it.message)
                 })
    }

}
