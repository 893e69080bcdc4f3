/*
 * Holds one decline message entry with an id, a title and a description, which Gson fills from
 * JSON.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class DeclineMessageData (
    @SerializedName("description")
    val description: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("title")
    val title: String
)
