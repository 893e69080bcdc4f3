/*
 * Holds a driver's login record parsed by Gson from a JSON response, with each property bound to
 * its snake_case key through @SerializedName.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key that is missing or sent as JSON null stays null instead of
 * failing the parse. The yes/no and status fields are Int, so a JSON boolean in those keys makes
 * Gson throw rather than convert. googleAddress and emailVerifiedAt are Any?, so by Gson's default
 * a string arrives as String, a number as Double (for example 5 becomes 5.0), and an object as a
 * map. As a data class, equality and copy cover all fields.
 */
data class DriverLoginData(
    @SerializedName("mobile_secondary")
    val mobileSecondary: String?,
    @SerializedName("blue_book")
    val blueBook: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("temporary_address")
    val temporaryAddress: String?,
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("license_front")
    val licenseFront: String?,
    @SerializedName("permanent_address")
    val permanentAddress: String?,
    @SerializedName("license_no")
    val licenseNo: String?,
    @SerializedName("profile_image")
    val profileImage: String?,
    @SerializedName("mobile_verification_code")
    val mobileVerificationCode: String?,
    @SerializedName("mobile_verified")
    val mobileVerified: Int?,
    @SerializedName("google_address")
    val googleAddress: Any?,
    @SerializedName("is_rejected")
    val isRejected: Int?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("longitude")
    val longitude: Double?,
    @SerializedName("email_verified")
    val emailVerified: Int?,
    @SerializedName("online_status")
    val onlineStatus: Int?,
    @SerializedName("bearing")
    val bearing: Double?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("email_verified_at")
    val emailVerifiedAt: Any?,
    @SerializedName("middle_name")
    val middleName: String?,
    @SerializedName("commission_percent")
    val commissionPercent: Int?,
    @SerializedName("mobile_primary")
    val mobilePrimary: String?,
    @SerializedName("license_back")
    val licenseBack: String?,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("dob")
    val dob: String?,
    @SerializedName("is_approved")
    val isApproved: Int?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("service_type")
    val serviceType: String?
)
