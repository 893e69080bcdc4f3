/*
 * Groups one customer's trip request: contact, pickup and destination as text and coordinates,
 * plus estimates; only estDistance is var, so it can change later.
 */
package com.teltatia.ridemedriver.entity

data class CustomerRequestInfo(
    val id : Int,
    val name : String,
    val contact : String,
    val pickUpLocation : String,
    val destinationLocation : String,
    val tripRequestId : Int,
    val pickUpLat : Double,
    val pickUpLong : Double,
    val destinationLat : Double,
    val destinationLong : Double,
    var estDistance : Double,
    val estFare : Double,
    val customerImage : String
)
