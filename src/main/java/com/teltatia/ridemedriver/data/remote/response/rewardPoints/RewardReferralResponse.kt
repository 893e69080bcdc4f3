/*
 * Holds the server's reward and referral reply as parsed by Gson; SerializedName maps snake_case
 * keys, and referralCode stays untyped as Any.
 */
package com.teltatia.ridemedriver.data.remote.response.rewardPoints

import com.google.gson.annotations.SerializedName

data class RewardReferralResponse(
    val error: Boolean,
    val message: String,
    @SerializedName("referral_code")
    val referralCode: Any,
    @SerializedName("reward_point")
    val rewardPoint: Int,
    @SerializedName("status_code")
    val statusCode: Int
)
