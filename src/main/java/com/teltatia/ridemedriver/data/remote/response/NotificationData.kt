/*
 * Gson model of a notification list reply, with mutable properties and a list that callers can
 * edit after parsing.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class NotificationData(
    @SerializedName("data")
    var data: MutableList<NotificationDataType>,
    @SerializedName("error")
    var error: Boolean,
    @SerializedName("message")
    var message: String,
    @SerializedName("status_code")
    var statusCode: String
)
