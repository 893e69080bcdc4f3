/*
 * Describes one account record decoded from a JSON response: identity, contact, licence images,
 * verification flags, location, bearing and approval status, all kept flat in a single class.
 * Snake_case keys reach camelCase properties through @SerializedName, while single-word keys such
 * as email or status match by property name alone.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection, so a key absent from the JSON leaves even a non-null
 * Kotlin type holding null. Properties typed Any receive whatever Gson builds for that JSON value,
 * such as a String, Double or map.
 */
data class Results(
    val bearing: Double,
    @SerializedName("blue_book")
    val blueBook: String,
    @SerializedName("commission_percent")
    val commissionPercent: Int,
    val dob: String,
    val email: String,
    @SerializedName("email_verified")
    val emailVerified: Int,
    @SerializedName("email_verified_at")
    val emailVerifiedAt: Any,
    @SerializedName("first_name")
    val firstName: String,
    val gender: String,
    @SerializedName("google_address")
    val googleAddress: Any,
    val id: Int,
    @SerializedName("is_approved")
    val isApproved: Int,
    @SerializedName("is_rejected")
    val isRejected: Int,
    @SerializedName("last_name")
    val lastName: String,
    val latitude: Double,
    @SerializedName("license_back")
    val licenseBack: String,
    @SerializedName("license_front")
    val licenseFront: String,
    @SerializedName("license_no")
    val licenseNo: String,
    @SerializedName("middle_name")
    val middleName: String,
    @SerializedName("mobile_primary")
    val mobilePrimary: String,
    @SerializedName("mobile_verification_code")
    val mobileVerificationCode: String,
    @SerializedName("mobile_verified")
    val mobileVerified: Int,
    @SerializedName("online_status")
    val onlineStatus: Int,
    @SerializedName("permanent_address")
    val permanentAddress: Any,
    val phone: Any,
    @SerializedName("profile_image")
    val profileImage: String,
    @SerializedName("service_type")
    val serviceType: String,
    val status: Int,
    @SerializedName("temporary_address")
    val temporaryAddress: Any,
    val username: String
)
