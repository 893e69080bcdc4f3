/*
 * Driver login reply as parsed by Gson: access token, error flag and message, the driver's
 * results, and optional vehicle, insurance, user id and OTP text.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Nullable fields may be absent from the reply; error and message bind to JSON keys of the same
 * name.
 */
data class DriverLoginResponse(
    @SerializedName("access_token")
    val accessToken: String,
    val error: Boolean,
    val message: String,
    @SerializedName("results")
    val results: DriverLoginData,
    @SerializedName("vehicle_detail")
    val vehicleDetail: VehicleDetail?,
    @SerializedName("insurance_detail")
    val insuranceDetails: InsuranceDetails?,
    @SerializedName("status_code")
    val statusCode: Int,
    @SerializedName("user_id")
    val userId: Int?,
    @SerializedName("otp_msg")
    val otpMessage: String?
)
