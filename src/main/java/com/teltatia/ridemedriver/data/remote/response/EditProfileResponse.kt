/*
 * Carries the server's reply to a profile edit. It holds status fields plus the updated driver
 * data, rating and vehicle detail, and every field is nullable, so callers must check for absent
 * keys.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class EditProfileResponse(
    @SerializedName("status_code")
    val statusCode: Int?,
    @SerializedName("rating")
    val rating: Double?,
    @SerializedName("driver_data")
    val driverData: DriverLoginData?,
    @SerializedName("error")
    val error: Boolean?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("results")
    val results: String?,
    @SerializedName("vehicle_detail")
    val vehicleDetail: VehicleDetail?
)
