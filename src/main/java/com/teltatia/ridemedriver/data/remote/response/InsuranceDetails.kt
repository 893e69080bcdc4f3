/*
 * Gson model of insurance details: holder name, insurer, policy number, and registration and
 * expiry dates, all held as unparsed strings.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

class InsuranceDetails(
    @SerializedName("full_name")
    val fullName: String,

    @SerializedName("insurance_company_name")
    val insuranceCompanyName: String,

    @SerializedName("reg_date")
    val regDate: String,

    @SerializedName("exp_date")
    val expDate: String,

    @SerializedName("policy_no")
    val policyNumber: String
)
