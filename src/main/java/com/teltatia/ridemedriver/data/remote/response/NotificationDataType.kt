/*
 * Gson model of one notification entry, in which every field is nullable, so the JSON may omit or
 * null any key.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Timestamps stay as raw strings.
 */
class NotificationDataType(
    @SerializedName("id")
    var id: Int?,
    @SerializedName("title")
    var title: String?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("user_type")
    var userType: String?,
    @SerializedName("created_at")
    var createdAt: String?,
    @SerializedName("updated_at")
    var updatedAt: String?
)
