package com.teltatia.ridemedriver.notification

/**
 * The value is the correctly spelled word, so receivers compare against this constant, not its
 * name.
 */
const val CANELLED = "CANCELLED"

const val CANCELLED_MESSAGE = "CANCELLED_MESSAGE"

const val CUSTOMER_HAS_CANCELLED_BOOKING = "Customer has cancelled booking."

const val NEW_LOGIN = "NEW_LOGIN"
