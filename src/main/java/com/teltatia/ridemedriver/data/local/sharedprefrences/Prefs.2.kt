package com.teltatia.ridemedriver.data.local.sharedprefrences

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
