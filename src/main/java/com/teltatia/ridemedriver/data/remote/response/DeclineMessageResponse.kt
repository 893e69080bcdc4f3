/*
 * Wraps a reply listing decline messages: the entries under "data", error and saved flags, a
 * message and a numeric status code.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every key is named explicitly, even where it already matches the property name.
 */
data class DeclineMessageResponse (
    @SerializedName("data")
    val data: ArrayList<DeclineMessageData>,

    @SerializedName("error")
    val error: Boolean,

    @SerializedName("is_saved")
    val isSaved: Boolean,

    @SerializedName("message")
    val message: String,

    @SerializedName("status_code")
    val statusCode: Int
)
