/*
 * Gson model of a rating reply whose rating and message may each be null.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class RatingsResponse(
    @SerializedName("rating")
    val rating: Double?,
    @SerializedName("message")
    val message: String?
)
