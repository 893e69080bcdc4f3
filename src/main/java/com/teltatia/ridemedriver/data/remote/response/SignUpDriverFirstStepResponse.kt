/*
 * Carries the reply to the first driver sign-up step as Gson parses it; every field is nullable,
 * so any key may be absent.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

import java.util.HashMap

/**
 * Id has no SerializedName, so Gson fills it only from a JSON key spelled exactly Id.
 */
data class SignUpDriverFirstStepResponse(
    val Id: Int?,
    @SerializedName("data") val data:DriverRegisterData?,
    @SerializedName("status_code") val statusCode: Int?,
    @SerializedName("message")val message:String?,
    @SerializedName("access_token") val access_token:String?,
    @SerializedName("otp_msg") val otpMessage:String?,
    @SerializedName("errors")val errorList:HashMap<String,String>?
)
