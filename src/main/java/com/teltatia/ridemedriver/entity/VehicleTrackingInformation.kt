/*
 * Immutable record of a vehicle's position and motion values, all held as strings.
 */
package com.teltatia.ridemedriver.entity

data class VehicleTrackingInformation (
         val lat: String,
         val lng: String,
         val bearing : String,
         val speedMap : String,
         val heading : String
)
