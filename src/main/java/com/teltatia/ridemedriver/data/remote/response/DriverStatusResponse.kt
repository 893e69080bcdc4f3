/*
 * Gson-parsed driver status reply carrying a status code, error flag, message, booking status
 * text, plain-string results and an optional customer record.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * The defaults apply when this is built in Kotlin code; customerData has no default and may be
 * null.
 */
data class DriverStatusResponse(
    @SerializedName("status_code")
    val statusCode: Int = 0,

    @SerializedName("customer_data")
    val customerData: CustomerData?,

    @SerializedName("booking_status")
    val bookingStatus: String = "",

    @SerializedName("error")
    val error: Boolean = false,

    @SerializedName("message")
    val message: String = "",

    @SerializedName("results")
    val results: String = ""
)
