package com.teltatia.ridemedriver.notification

const val CUSTOMER_ID = "CUSTOMER_ID"

const val CUSTOMER_NAME = "CUSTOMER_NAME"

const val CUSTOMER_CONTACT = "CUSTOMER_CONTACT"

const val PICKUP_LOCATION = "PICKUP_LOCATION"

const val DESTINATION_LOCATION = "DESTINATION_LOCATION"

const val SHOW_LAYOUT = "SHOW_LAYOUT"

const val TRIP_REQUEST_ID = "TRIP_REQUEST_ID"

const val PICKUP_LAT = "PICKUP_LAT"

/**
 * The value differs from the name, so senders and readers must use the constant rather than the
 * literal.
 */
const val PICKUP_LONG = "PICK_LONG"

const val EST_DISTANCE = "EST_DISTANCE"

const val EST_FARE = "EST_FARE"

const val DESTINATION_LAT = "DESTINATION_LAT"

const val DESTINATION_LONG = "DESTINATION_LONG"

const val CUSTOMER_IMAGE = "CUSTOMER_IMAGE"

const val UPDATE_BATCH = "UPDATE_BATCH"

const val NOTIFICATION_TYPE = "NOTIFICATION_TYPE"
