/*
 * Wraps the wallet reply: results holds a WalletReasult and may be null, next to the error flag,
 * message and status code.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class WalletResponse(
    @SerializedName("results")
    val results: WalletReasult?,
    @SerializedName("error")
    val error: Boolean,
    @SerializedName("message")
    val message: String,
    @SerializedName("status_code")
    val statusCode: Int
)
