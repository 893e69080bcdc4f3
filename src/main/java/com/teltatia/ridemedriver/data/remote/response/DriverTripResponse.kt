/*
 * Wraps the list of trip records in the server's reply, alongside its error and saved flags,
 * message and status code.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class DriverTripResponse(
    @SerializedName("data")
    val `data`: ArrayList<DriverTripData>,
    val error: Boolean,
    @SerializedName("is_saved")
    val isSaved: Boolean,
    val message: String,
    @SerializedName("status_code")
    val statusCode: Int
)
