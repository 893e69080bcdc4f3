/*
 * Declares two top-level constants: a string key named for a customer trip request, and an integer
 * request code.
 */
package com.teltatia.ridemedriver.ui.activity

const val CUSTOMER_TRIP_REQUEST_ID : String = "CUSTOMER_TRIP_REQUEST_ID"

const val LOCATION_REQUEST = 1321
