/*
 * A second vehicle shape, where the type id is an Int rather than a String.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * vehicleSubTypeId is typed Any, so Gson keeps whatever JSON value arrives in its generic parsed
 * form.
 */
data class VehicleDetailX(
    @SerializedName("vehicle_color")
    val vehicleColor: String,
    @SerializedName("vehicle_no")
    val vehicleNo: String,
    @SerializedName("vehicle_sub_type_id")
    val vehicleSubTypeId: Any,
    @SerializedName("vehicle_type_id")
    val vehicleTypeId: Int
)
