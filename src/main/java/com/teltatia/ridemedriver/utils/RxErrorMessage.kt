/*
 * Error texts as compile-time constants; this SOMETHING_WENT_WRONG has no final period, unlike the
 * Constants value.
 */
package com.teltatia.ridemedriver.utils

const val CONNECT_TO_INTERNET = "Please connect to the internet."
const val SOMETHING_WENT_WRONG = "Something went wrong"
const val WE_ARE_NOT_ABLE_TO_FETCH_HISTORY_AT_THIS_MOMENT = "We are not able to fetch history at this moment."
const val SERVER_ERROR = "Server error"
