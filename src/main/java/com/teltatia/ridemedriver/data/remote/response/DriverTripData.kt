/*
 * Holds one trip record from the server's JSON: pickup and destination coordinates with place
 * text, estimated price and distance, raw timestamp strings, and the driver's rating and review.
 */
package com.teltatia.ridemedriver.data.remote.response

import com.google.gson.annotations.SerializedName

data class DriverTripData(
    @SerializedName("driver_id")
    val driverId: Int?,
    @SerializedName("pickup_longitude")
    val pickupLongitude: Double?,
    @SerializedName("pickup_location")
    val pickupLocation: String?,
    @SerializedName("est_price")
    val estPrice: Double?,
    @SerializedName("destination_latitude")
    val destinationLatitude: Double?,
    @SerializedName("trip_started_at")
    val tripStartedAt: String?,
    @SerializedName("trip_ended_at")
    val tripEndedAt: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("vehicle_type")
    val vehicleType: String?,
    @SerializedName("destination_longitude")
    val destinationLongitude: Double?,
    @SerializedName("rating_for_driver")
    val ratingForDriver: Float?,
    @SerializedName("review_for_driver")
    val reviewForDriver: String?,
    @SerializedName("pickup_latitude")
    val pickupLatitude: Double?,
    @SerializedName("destination_location")
    val destinationLocation: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("customer_name")
    val customerName: String?,
    @SerializedName("customer_id")
    val customerId: Any?,
    @SerializedName("est_distance")
    val estDistance: Double?
)
