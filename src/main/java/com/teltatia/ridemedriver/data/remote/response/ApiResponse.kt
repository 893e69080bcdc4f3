/*
 * Carries a reply's error flag, message and status_code; Gson reads error under its own property
 * name.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class ApiResponse(val error: Boolean?,
                       @SerializedName("message")
                       val message: String?,
                       @SerializedName("status_code")
                       val statusCode: Int?)
