@file:JvmName("LocationIdleIntentServiceKt")

package com.teltatia.ridemedriver.services.location

const val ACTION_LOCATION_IDLE = "com.teltatia.ridemedriver.action.LOCATION_IDLE"
const val ACTION_LOCATION_ON_TRIP = "com.teltatia.ridemedriver.action.LOCATION_ON_TRIP"

const val EXTRA_TRIP_REQUEST_ID = "com.teltatia.ridemedriver.extra.EXTRA_TRIP_REQUEST_ID"

/**
 * 5 * 2000 ms = 10 seconds. This is the preferred update interval.
 */
const val TIME_PERIOD = (5 * 2000).toLong()
// Every 5 seconds
const val INTERVAL = (5 * 1000).toLong()



/**
 * This constant is not read in this file.
 */
const val LOCATION_RECEIVER = "com.teltatia.ridemedriver.receiver"
