/*
 * Typed accessors over one private SharedPreferences file, the same file ScopedActivity reads for
 * APP_LANGUAGE. Each property reads its key with a fallback on every get and writes through apply,
 * which updates memory at once and saves to disk in the background. Objects such as login data,
 * insurance, vehicle and customer request are held as Gson JSON strings and parsed again on every
 * read, so a returned object is a new instance and changing it stores nothing until it is assigned
 * back.
 */
package com.teltatia.ridemedriver.data.local.sharedprefrences

import android.content.Context
import android.content.SharedPreferences

import com.teltatia.ridemedriver.data.remote.response.DriverLoginData
import com.teltatia.ridemedriver.data.remote.response.InsuranceDetails
import com.teltatia.ridemedriver.data.remote.response.VehicleDetail
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.getEmptyIfNull
import com.teltatia.ridemedriver.utils.isFalse
import com.teltatia.ridemedriver.utils.isNullOrEmpty
import com.google.gson.Gson

class Prefs(context: Context) {

    /**
     * Must stay equal to the name ScopedActivity.attachBaseContext opens, or the language choice
     * stops reaching it.
     */
    private val fileName = "com.teltatia.ridemedriver.prefs"
    private val prefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    private val gson: Gson by lazy {
        Gson()
    }

    private val rxPrefsHelper: RxPrefsHelper by lazy {
        RxPrefsHelper(prefs)
    }


    var isDriverLoggedIn: Boolean
        get() = prefs.getBoolean("DRIVER_LOGGED_IN", false)
        set(value) = prefs.edit().putBoolean("DRIVER_LOGGED_IN", value).apply()

    var accessToken: String
        get() = prefs.getString("ACCESS_TOKEN", "").getEmptyIfNull()
        set(value) = prefs.edit().putString("ACCESS_TOKEN", value).apply()

    var driverName: String
        get() = prefs.getString("DRIVER_NAME", "") ?: ""
        set(value) = prefs.edit().putString("DRIVER_NAME", value).apply()

    var otpMessage: String
        get() = prefs.getString("OTP_MESSAGE", "") ?: ""
        set(otpmessage) = prefs.edit().putString("OTP_MESSAGE", otpmessage).apply()

    var driverAddress: String
        get() = prefs.getString("DRIVER_ADDRESS", "") ?: ""
        set(value) = prefs.edit().putString("DRIVER_ADDRESS", value).apply()

    /**
     * The getter prepends Constants.DRIVER_PROFILE_URL to the stored name while the setter stores
     * the raw value, so a stored "a.jpg" reads back as the URL followed by "a.jpg"; assigning a
     * read value back would prefix it twice on the next read.
     */
    var driverImage: String
        get() {
            val driverImage = prefs.getString("DRIVER_IMAGE", "") ?: ""
            return Constants.DRIVER_PROFILE_URL+driverImage
        }
        set(value) = prefs.edit().putString("DRIVER_IMAGE", value).apply()

    var driverId: String
        get() = prefs.getString("DRIVER_ID", "") ?: ""
        set(value) = prefs.edit().putString("DRIVER_ID", value).apply()

    /**
     * Defaults to "online" when the key has never been written.
     */
    var onlineStatus: String
        get() = prefs.getString("ONLINE_STATUS", "online") ?: ""
        set(value) = prefs.edit().putString("ONLINE_STATUS", value).apply()


    /**
     * Returns null when nothing or an empty string is stored; otherwise the parsed data comes back
     * with profileImage prefixed by Constants.DRIVER_PROFILE_URL and with a null or literal "null"
     * middleName turned into "". The setter saves the value as given.
     */
    var driverData: DriverLoginData?
        get() {
            var updatedDriverLoginData: DriverLoginData? = null
            prefs.getString("DRIVER_LOGIN_DATA", "").isNullOrEmpty().isFalse {
                val storedDriverData = gson.fromJson(
                    prefs.getString("DRIVER_LOGIN_DATA", ""),
                    DriverLoginData::class.java
                )
                val driverImage = storedDriverData?.profileImage?.removePrefix(Constants.DRIVER_PROFILE_URL)
                updatedDriverLoginData = when (storedDriverData?.middleName) {
                    null -> storedDriverData?.copy(
                        profileImage = Constants.DRIVER_PROFILE_URL + driverImage,
                        middleName = ""
                    )
                    "null" -> storedDriverData?.copy(
                        profileImage = Constants.DRIVER_PROFILE_URL + driverImage,
                        middleName = ""
                    )
                    else -> storedDriverData?.copy(
                        profileImage = Constants.DRIVER_PROFILE_URL + driverImage
                    )
                }
            }

            return updatedDriverLoginData
        }
        set(value) {

            val gsonString = gson.toJson(value)

            prefs.edit().putString("DRIVER_LOGIN_DATA", gsonString).apply()
        }

    var insuranceDetails: InsuranceDetails?
        get() {
            // With no stored key, the JSON of this placeholder, "No Data" in all five fields, is
            // parsed instead, so the getter yields the placeholder rather than null.
            val insuranceDetails = InsuranceDetails("No Data", "No Data","No Data","No Data","No Data")
            val gsonString = prefs.getString("INSURANCE_DETAILS", gson.toJson(insuranceDetails))
            return gson.fromJson(gsonString, InsuranceDetails::class.java)
        }
        set(value) {
            if (value != null) {
                val gsonString = gson.toJson(value)
                prefs.edit().putString("INSURANCE_DETAILS", gsonString).apply()
            }
        }

    var vehicleDetails: VehicleDetail?
        get() {
            val checkVehicle = prefs.getString("VEHICLE_DETAILS", "")
            // An absent or empty entry yields a VehicleDetail filled with Constants.UNAVILABLE;
            // the setter stores that same placeholder for null, so a null assignment reads back as
            // the placeholder.
            if (checkVehicle.isNullOrEmpty()){
                return VehicleDetail(Constants.UNAVILABLE, Constants.UNAVILABLE, Constants.UNAVILABLE)
            }else{
                return  gson.fromJson(prefs.getString("VEHICLE_DETAILS", ""), VehicleDetail::class.java)
            }
        }
        set(value) {
            var gsonString = if(value!=null) gson.toJson(value) else  gson.toJson(VehicleDetail(Constants.UNAVILABLE, Constants.UNAVILABLE, Constants.UNAVILABLE))
            prefs.edit().putString("VEHICLE_DETAILS", gsonString).apply()
        }


    /**
     * Never null on read: unset keys and null assignments both read back as 0f.
     */
    var ratings: Float?
        get() = prefs.getFloat("RATING", 0f)
        set(value) {
            if (value != null) {
                prefs.edit().putFloat("RATING", value).apply()
            }else{
                prefs.edit().putFloat("RATING",0f).apply()
            }
        }

    var customerRequestInfo: CustomerRequestInfo?
        get() = gson.fromJson(
            prefs.getString("CUSTOMER_REQUEST_INFO", ""),
            CustomerRequestInfo::class.java
        )
        set(value) {
            prefs.edit().putString("CUSTOMER_REQUEST_INFO", gson.toJson(value)).apply()

        }

    var curentTripStatus: String?
        get() = prefs.getString("DRIVER_TRIP_STATUS", null)
        set(value) = prefs.edit().putString("DRIVER_TRIP_STATUS", value).apply()

    /**
     * Assigning null throws NullPointerException and writes nothing; unset reads as false.
     */
    var rememberMe: Boolean?
        get() = prefs.getBoolean("REMEMBER_ME", false)
        set(value) = value?.let { prefs.edit().putBoolean("REMEMBER_ME", it).apply() }
            ?: throw NullPointerException()

    var isOtpValid: Boolean
        get() = prefs.getBoolean("IsOtp_Valid", false)
        set(value) = prefs.edit().putBoolean("IsOtp_Valid", value).apply()

    /**
     * Removes every key, including APP_LANGUAGE and login state, so activities created afterwards
     * fall back to English.
     */
    fun clearPrefs() = prefs.edit().clear().apply()

    /**
     * Same effect as noCount = 0.
     */
    fun clearCount() = prefs.edit().putInt("NOTIFICATION_COUNT", 0).apply()

    var noCount: Int
        get() = prefs.getInt("NOTIFICATION_COUNT", 0)
        set(count) = prefs.edit().putInt("NOTIFICATION_COUNT", count).apply()

    /**
     * Reads as "" when unset, whereas ScopedActivity treats a missing key as "ENGLISH"; only
     * "ENGLISH" and "NEPALI" change the applied locale there.
     */
    var selectedLanguage: String
        get() = prefs.getString("APP_LANGUAGE", "") ?: ""
        set(value) = prefs.edit().putString("APP_LANGUAGE", value).apply()

    var rewardPoint: Int
        get() = prefs.getInt("REWARD_POINT", 0)
        set(value) = prefs.edit().putInt("REWARD_POINT", value).apply()

    var referralCode: String
        get() = prefs.getString("REFERRAL_CODE", "") ?: ""
        set(value) = prefs.edit().putString("REFERRAL_CODE", value).apply()
}

/**
 * Keys used to store driver and trip state in SharedPreferences; renaming one orphans the value
 * already saved under the old name.
 */
const val DRIVER_TRIP_STATUS = "DRIVER_TRIP_STATUS"
const val CUSTOMER_REQUEST_INFO="CUSTOMER_REQUEST_INFO"
const val ONLINE_STATUS = "ONLINE_STATUS"
const val REMEMBER_ME="REMEMBER_ME"
const val ACCESS_TOKEN="ACCESS_TOKEN"
const val DRIVER_ID = "DRIVER_ID"
const val DRIVER_NAME="DRIVER_NAME"
const val DRIVER_ADDRESS = "DRIVER_ADDRESS"
const val DRIVER_IMAGE = "DRIVER_IMAGE"
const val RATING = "RATING"
const val NOTIFICATION_COUNT = "NOTIFICATION_COUNT"
/**
 * Mixed-case key; the stored key is this exact string, so normalising its case would lose saved
 * data.
 */
const val IsOtp_Valid = "IsOtp_Valid"
const val DRIVER_LOGGED_IN = "DRIVER_LOGGED_IN"
const val DRIVER_LOGIN_DATA="DRIVER_LOGIN_DATA"
const val VEHICLE_DETAILS="VEHICLE_DETAILS"
const val INSURANCE_DETAILS="INSURANCE_DETAILS"
const val APP_LANGUAGE="APP_LANGUAGE"
const val OTP_MESSAGE="OTP_MESSAGE"
const val REFERRAL_CODE="REFERRAL_CODE"
const val REWARD_POINT="REWARD_POINT"
