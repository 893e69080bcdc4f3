package com.teltatia.ridemedriver.enums

/**
 * The two screens of the history activity: the list of trips and the detail of one trip.
 */
enum class HistoryState {
    HistoryList,
    HistoryDetail
}
