/*
 * Holds the app's shared string keys, trip status labels, user messages and server URLs. Each URL
 * is built from BASE_URL, which comes from the BASE_URL system property when set and otherwise
 * from the built-in address.
 */
package com.teltatia.ridemedriver.utils

/**
 * App-wide constant keys, messages and URLs.
 */

object Constants {

    val BALANCE = "BALANCE"
    val customer_NAME = "Customer_NAME"
    val TRIP_COST = "TRIP_COST"

    val INVALID_OTP_CODE = "INVALID_OTP_CODE"
    val INCOMPLETE_SIGNUP_MSG = "INCOMPLETE_SIGNUP_MSG"
    val NO_ERROR = "NO_ERROR"
    val openStep4 = "openStep4"
    val openStep3 = "openStep3"
    val openStep2 = "openStep2"
    val PASSWORD_CHANGE_SUCESSFULLY = "PASSWORD_CHANGE_SUCESSFULLY"

    val INVALID_CREDENTIALS : String? ="INVALID_CREDENTIALS"
    val OPEN_OTP = "OPEN_OTP"
    val DRIVER_ID = "DRIVER_ID"

    /**
     * System.getProperty gives null when the property is unset, so the elvis falls back to the
     * fixed address. Its trailing slash lets later paths be appended with no separator.
     */
    val BASE_URL = System.getProperty("BASE_URL") ?: "https://www.driverapp.example/"

    val intervalToSendStatusToServer: Long = 5000
    val IMAGE_ACTIVITY_INTENT = "image_activity_intent"

    val PENDING = "Pending"
    val ACCEPTED = "Accepted"
    val TRIP_STARTED = "Trip Started"
    val TRIP_ENDED = "Trip Ended"
    val INCOMPLETE_SIGNUP = "incomplete_signup"
    val UNAVILABLE = "Unavilable"
    val SOMETHING_WENT_WRONG = "Something went wrong."
    val SUCCESS = "success"
    val ENTER_VALID_OTP = "Enter valid otp code"
    val WEB_VIEW_DATA = "WEB_VIEW_DATA"
    val CIRTIFICATE_URL: String
    private val IMAGE_BASE_URL : String?
    init {
        CIRTIFICATE_URL = "${BASE_URL}term-condition"
        IMAGE_BASE_URL = BASE_URL


    }

    val CUSTOMER_PROFILE: String
    val DRIVER_PROFILE_URL: String
    val DOCUMENTS_URL: String

    /**
     * Object initializers run top to bottom, so this block sees IMAGE_BASE_URL already set by the
     * block above; run earlier, the templates would read null and embed the text "null".
     */
    init {
        CUSTOMER_PROFILE = "${IMAGE_BASE_URL}uploads/customer/files/profile/"
        DRIVER_PROFILE_URL = "${IMAGE_BASE_URL}uploads/driver/files/profile/"
        DOCUMENTS_URL = "${IMAGE_BASE_URL}/uploads/driver/files/license/"

    }
}
