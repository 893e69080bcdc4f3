package com.teltatia.ridemedriver.ui.activity.login

/**
 * The trailing space lets a reason be appended directly.
 */
const val DEVICE_REGISTRATION_FAILED_MESSAGE = "Driver registration failed. "
const val DRIVER_LOGIN_SUCCESS = "Success"

/**
 * Language identifiers used for the app's language choice.
 */
const val ENGLISH = "ENGLISH"
const val NEPALI = "NEPALI"
