/*
 * Wraps a trip request reply: error and saved flags, a message, and the trip nested under
 * "trip_request".
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class CustomerTripAcceptResponse(
    val error: Boolean,

    @SerializedName("is_saved")
    val isSaved: Boolean,

    val message: String,

    @SerializedName("trip_request")
    val tripRequest: CustomerTripAcceptInfo
)
