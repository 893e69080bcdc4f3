/*
 * Holds one history entry's user, fare and route, all as strings.
 */
package com.teltatia.ridemedriver.entity

data class HistoryItem(
    val userImage: String,
    val userName: String,
    val farePrice: String,
    val pickUpLocation: String,
    val dropOffLocation: String
)
