/*
 * Holds one trip request record that Gson fills from JSON, mapping snake_case keys onto camelCase
 * properties.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Pickup and destination each pair a text location with a latitude and longitude; id is the only
 * key whose JSON name matches its property, so it has no annotation.
 */
data class CustomerTripAcceptInfo (
    @SerializedName("customer_id")
    val customerId: Int,

    @SerializedName("destination_latitude")
    val destinationLatitude: Double,

    @SerializedName("destination_location")
    val destinationLocation: String,

    @SerializedName("destination_longitude")
    val destinationLongitude: Double,

    @SerializedName("driver_id")
    val driverId: Int,

    val id: Int,

    @SerializedName("pickup_latitude")
    val pickupLatitude: Double,

    @SerializedName("pickup_location")
    val pickupLocation: String,

    @SerializedName("pickup_longitude")
    val pickupLongitude: Double
)
