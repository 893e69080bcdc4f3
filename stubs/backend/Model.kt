// Stands in for the app's REST backend: the records it keeps in memory and the JSON shapes the
// app's response classes read (keys from their @SerializedName).
package backend

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

class Driver(
    val id: Int,
    var firstName: String,
    var middleName: String,
    var lastName: String,
    var email: String,
    var mobile: String,
    var username: String,
    var password: String,
    var dob: String,
    var gender: String,
    var serviceType: String,
    var playerId: String,
    var profileImage: String?,
    val referralCode: String
) {
    /** The sign-up verification code; the driver may log in only once it is verified. */
    var otp = ""
    var verified = false
    var token: String? = null
    var resetCode: String? = null
    var licenseNo: String? = null
    var licenseFront: String? = null
    var licenseBack: String? = null
    var blueBook: String? = null
    var licenseExpiryDate: String? = null
    var blueBookExpiryDate: String? = null
    var vehicle: Vehicle? = null
    var insurance: Insurance? = null
    var onlineStatus = 0
    var latitude = 0.0
    var longitude = 0.0
    var bearing = 0.0
    var balance = 0.0
    var rewardPoints = 0
    val usedCoupons = mutableSetOf<String>()
    val notifications = mutableListOf<Notification>()

    val otpMessage: String get() = "Your verification code is $otp."
}

/** typeId 1 is a car, 2 a bike (the app's sign-up spinner). */
class Vehicle(val number: String, val typeId: Int, val color: String) {
    val typeName: String get() = if (typeId == 2) "Bike" else "Car"
}

class Insurance(val fullName: String, val companyName: String, val policyNo: String, val regDate: String, val expDate: String)

class Customer(val id: Int, var name: String, val contact: String, var image: String)

class Notification(val id: Int, val title: String, val description: String, val createdAt: String = now())

class DeclineMessage(val id: Int, val title: String, val description: String)

/** status runs Pending → Accepted → Arrived → Trip Started → Trip Ended, or ends Declined / Cancelled. */
class Trip(
    val id: Int,
    val driverId: Int,
    val customer: Customer,
    val pickupLocation: String,
    val pickupLatitude: Double,
    val pickupLongitude: Double,
    val destinationLocation: String,
    val destinationLatitude: Double,
    val destinationLongitude: Double,
    val estDistance: Double,
    val estPrice: Double,
    /** The code the customer is given and the driver types in to end the trip. */
    val otp: Int
) {
    var status = "Pending"
    val createdAt = now()
    var startedAt: String? = null
    var endedAt: String? = null
    var driverLocation: String? = null
    var declineReason: String? = null
    var cancelReason: String? = null
    var reviewForCustomer: String? = null
    var ratingForCustomer: Int? = null
    var reviewForDriver: String? = null
    var ratingForDriver: Float? = null
    /** Latitude and longitude pairs sent while the trip runs. */
    val route = mutableListOf<Pair<Double, Double>>()
}

/** DriverLoginData */
fun driverJson(d: Driver) = linkedMapOf(
    "id" to d.id, "first_name" to d.firstName, "middle_name" to d.middleName, "last_name" to d.lastName,
    "email" to d.email, "username" to d.username, "mobile_primary" to d.mobile, "mobile_secondary" to null,
    "phone" to null, "dob" to d.dob, "gender" to d.gender, "service_type" to d.serviceType,
    "profile_image" to d.profileImage, "license_no" to d.licenseNo, "license_front" to d.licenseFront,
    "license_back" to d.licenseBack, "blue_book" to d.blueBook, "mobile_verified" to if (d.verified) 1 else 0,
    "mobile_verification_code" to null, "email_verified" to 0, "email_verified_at" to null,
    "online_status" to d.onlineStatus, "latitude" to d.latitude, "longitude" to d.longitude, "bearing" to d.bearing,
    "google_address" to null, "temporary_address" to null, "permanent_address" to null,
    "commission_percent" to 10, "is_approved" to 1, "is_rejected" to 0, "status" to 1
)

/** VehicleDetail, and with vehicle_sub_type_id VehicleDetailX */
fun vehicleJson(v: Vehicle?) = v?.let {
    linkedMapOf("vehicle_no" to it.number, "vehicle_type_id" to it.typeId, "vehicle_color" to it.color, "vehicle_sub_type_id" to null)
}

/** InsuranceDetails */
fun insuranceJson(i: Insurance?) = i?.let {
    linkedMapOf(
        "full_name" to it.fullName, "insurance_company_name" to it.companyName, "policy_no" to it.policyNo,
        "reg_date" to it.regDate, "exp_date" to it.expDate
    )
}

/** CustomerData; coordinates are strings there. */
fun customerJson(c: Customer, t: Trip) = linkedMapOf(
    "id" to c.id, "first_name" to c.name.substringBefore(' '), "middle_name" to null,
    "last_name" to c.name.substringAfter(' ', ""), "mobile_primary" to c.contact, "profile_image" to c.image,
    "latitude" to t.pickupLatitude.toString(), "longitude" to t.pickupLongitude.toString(), "status" to 1
)

/** DriverTripData */
fun tripJson(t: Trip, vehicleType: String?) = linkedMapOf(
    "id" to t.id, "driver_id" to t.driverId, "customer_id" to t.customer.id, "customer_name" to t.customer.name,
    "pickup_location" to t.pickupLocation, "pickup_latitude" to t.pickupLatitude, "pickup_longitude" to t.pickupLongitude,
    "destination_location" to t.destinationLocation, "destination_latitude" to t.destinationLatitude,
    "destination_longitude" to t.destinationLongitude, "est_distance" to t.estDistance, "est_price" to t.estPrice,
    "vehicle_type" to vehicleType, "created_at" to t.createdAt, "trip_started_at" to t.startedAt,
    "trip_ended_at" to t.endedAt, "rating_for_driver" to t.ratingForDriver, "review_for_driver" to t.reviewForDriver
)

/**
 * The push's additionalData, with the keys and types BikeTaxiAppNotificationReceivedHandler reads:
 * getInt for the two ids, getString(...).toDouble() for coordinates, distance and price.
 */
fun tripRequestPush(t: Trip) = linkedMapOf(
    "customer_id" to t.customer.id, "customer_name" to t.customer.name, "customer_contact" to t.customer.contact,
    "pickup_location" to t.pickupLocation, "pickup_latitude" to t.pickupLatitude.toString(),
    "pickup_longitude" to t.pickupLongitude.toString(), "destination_location" to t.destinationLocation,
    "destination_latitude" to t.destinationLatitude.toString(), "destination_longitude" to t.destinationLongitude.toString(),
    "est_distance" to t.estDistance.toString(), "est_price" to t.estPrice.toString(),
    "trip_request_id" to t.id, "customer_image" to t.customer.image
)
