/*
 * Describes one customer record as Gson reads it from JSON, with each property bound to a
 * snake_case key through @SerializedName. Every property is nullable and has a default, so a key
 * that is absent keeps that default while a key sent as JSON null still yields null; callers must
 * handle both cases.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a parameterless constructor on the
 * JVM, which Gson calls before it overwrites the fields present in the JSON. Defaults differ by
 * kind: most text fields start as an empty string, and flag and id fields start as 0. The
 * coordinates, phone, middleName, mobileSecondary and a few others start as null. For example, a
 * body of {"id": 7} gives id 7, firstName "" and latitude null, and the coordinates stay strings.
 */
data class CustomerData(@SerializedName("mobile_secondary")
                        val mobileSecondary: Int? = null,
                        @SerializedName("email_verified")
                        val emailVerified: Int? = 0,
                        @SerializedName("temporary_address")
                        val temporaryAddress: String? = "",
                        @SerializedName("latitude")
                        val latitude: String? = null,
                        @SerializedName("last_name")
                        val lastName: String? = "",
                        @SerializedName("email_verified_at")
                        val emailVerifiedAt: String? = null,
                        @SerializedName("middle_name")
                        val middleName: String? = null,
                        @SerializedName("permanent_address")
                        val permanentAddress: String? = "",
                        @SerializedName("mobile_primary")
                        val mobilePrimary: String? = "",
                        @SerializedName("profile_image")
                        val profileImage: String? = "",
                        @SerializedName("mobile_verification_code")
                        val mobileVerificationCode: String? = "",
                        @SerializedName("mobile_verified")
                        val mobileVerified: Int? = 0,
                        @SerializedName("phone")
                        val phone: String? = null,
                        @SerializedName("google_address")
                        val googleAddress: String? = null,
                        @SerializedName("is_rejected")
                        val isRejected: Int? = 0,
                        @SerializedName("is_approved")
                        val isApproved: Int? = 0,
                        @SerializedName("id")
                        val id: Int? = 0,
                        @SerializedName("remember_token")
                        val rememberToken: String? = null,
                        @SerializedName("first_name")
                        val firstName: String? = "",
                        @SerializedName("email")
                        val email: String? = "",
                        @SerializedName("username")
                        val username: String? = "",
                        @SerializedName("longitude")
                        val longitude: String? = null,
                        @SerializedName("status")
                        val status: Int? = 0)
