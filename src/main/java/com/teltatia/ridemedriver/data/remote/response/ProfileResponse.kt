/*
 * Gson model of a driver profile reply; properties without a SerializedName are matched to JSON
 * keys by their Kotlin name.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
    val error: Boolean,
    val message: String,
    val rating: Double,
    val results: DriverLoginData,
    @SerializedName("status_code")
    val statusCode: Int,
    @SerializedName("vehicle_detail")
    val vehicleDetail: VehicleDetailX,
    @SerializedName("vehicle_type")
    val vehicleType: String
)
