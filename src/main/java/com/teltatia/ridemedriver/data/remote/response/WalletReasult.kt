/*
 * Holds one wallet row: its own id, the owning driver's id and the balance as a Double.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class WalletReasult(
    @SerializedName("id")
    var id:Int,
    @SerializedName("driver_id")
    var driver_id:Int,
    @SerializedName("balance")
    var balance:Double,
    )
