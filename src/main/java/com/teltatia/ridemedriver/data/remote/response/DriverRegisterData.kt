/*
 * Driver profile record parsed by Gson, with each field bound to its snake_case JSON key.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Only username and status are nullable, so those two keys may be missing or null in the JSON.
 */
data class DriverRegisterData(
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("mobile_primary")
    val mobilePrimary: String,
    @SerializedName("username")
    val username: String?,
    @SerializedName("profile_image")
    val profileImage: String,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("id")
    val id: Int
)
