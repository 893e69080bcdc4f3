/*
 * Holds one sign-up's personal, login and service details as mutable strings, including both
 * password entries.
 */
package com.teltatia.ridemedriver.entity

/**
 * All fields are non-null vars, so they can be reassigned after construction.
 */
data class UserSignUpInformation(
    var firstName: String,
    var middleName: String,
    var lastName: String,
    var userName: String,
    var email: String,
    var mobile: String,
    var password: String,
    var confirmPassword: String,
    var userImage: String,
    var dob: String,
    var gender: String,
    var serviceType: String,
    var playerId: String,
    var haveReferralCode: String,
)
