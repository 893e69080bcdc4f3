package com.teltatia.ridemedriver.enums

/**
 * The states of the driver's screen. AppLocalDataSourceImpl stores a state by its name, so a
 * renamed constant no longer matches a stored one.
 */
enum class DriverAppStates {
    CustomerRequest,
    PickUp,
    ArriveAtPickUp,
    StartTrip,
    OtpCode,
    EndTrip,
    CancelBooking,
    Offline,
    NoDocumentsAvilable
}
