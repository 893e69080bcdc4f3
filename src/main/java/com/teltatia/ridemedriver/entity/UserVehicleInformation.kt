/*
 * Groups a driver's contact, licence, business-number and vehicle registration details with an
 * authorization string into one mutable record.
 */
package com.teltatia.ridemedriver.entity

/**
 * Every field is var, so equals and hashCode follow current values and change after mutation.
 */
data class UserVehicleInformation(
        var authorization: String,
        var address: String,
        var registrationNumber: String,
        var vehicleBrandId: String,
        var vehicleTypeId: Int,
        var vehicleListId: Int,
        var manufacturedAt: String,
        var phone: String,
        var licenseNo: String,
        var australianBusinessNumber: String,
        var licenseFront: String,
        var licenseBack: String,
        var regPaperFront: String,
        var regPaperBack: String
)
