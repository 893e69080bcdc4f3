/*
 * Mutable holder pairing a screen message with an optional driver id and verification text.
 */
package com.teltatia.ridemedriver.ui.activity.login

class OtpMessage(
    var otpMessage: String?,
    var driverId: String?,
    var verificationMessage: String?
) {

}
