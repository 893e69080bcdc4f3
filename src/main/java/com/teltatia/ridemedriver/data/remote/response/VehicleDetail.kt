/*
 * Gson fills a vehicle's colour, type id and number from snake_case keys; each of them may be
 * null.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class VehicleDetail(
    @SerializedName("vehicle_color")
    val vehicleColor: String?,
    @SerializedName("vehicle_type_id")
    val vehicleTypeId: String?,
    @SerializedName("vehicle_no")
    val vehicleNo: String?
)
