// Stands in for the app's REST backend: trip requests from the customer side and the driver's
// steps through a trip (accept or decline, arrive, start, end with the customer's code, cancel,
// review), the trip status and the history.
package backend

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

const val PENDING = "Pending"
const val ACCEPTED = "Accepted"
const val ARRIVED = "Arrived"
const val TRIP_STARTED = "Trip Started"
const val TRIP_ENDED = "Trip Ended"
const val DECLINED = "Declined"
const val CANCELLED = "Cancelled"

private val ACTIVE = listOf(PENDING, ACCEPTED, ARRIVED, TRIP_STARTED)

/** The caller's trip from the path, refused with 404 when it is not theirs and 409 when it is in none of [states]. */
private fun StubBackend.trip(call: Call, vararg states: String): Trip {
    val trip = trips[call.id]?.takeIf { it.driverId == call.me.id } ?: refuse(404, "Trip request not found.")
    if (trip.status !in states) refuse(409, "Not possible while the trip is ${trip.status.lowercase()}.")
    return trip
}

private fun number(fields: Map<String, String>, name: String): Double =
    fields[name]?.trim()?.toDoubleOrNull() ?: refuse(422, "The ${name.replace('_', ' ')} is invalid.")

/** Straight-line distance in km. */
private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val a = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(Math.toRadians(lon2 - lon1) / 2).pow(2)
    return 2 * 6371 * asin(sqrt(a))
}

/**
 * Creates a pending trip request for driver_id, as the customer app would. Fields: driver_id,
 * customer_name, customer_contact, customer_image (optional), pickup_location, pickup_latitude,
 * pickup_longitude, destination_location, destination_latitude, destination_longitude, and
 * optionally est_distance (km) and est_price (else worked out from the coordinates). The trip's
 * otp is the code the customer gives the driver at the end. Customer ids start at 101, so they are
 * never mistaken for trip ids.
 */
fun StubBackend.createTripRequest(fields: Map<String, String>): Trip = synchronized(this) {
    val driver = drivers[fields["driver_id"]?.trim()?.toIntOrNull()] ?: refuse(404, "Driver not found.")
    if (trips.values.any { it.driverId == driver.id && it.status in ACTIVE }) refuse(409, "The driver is busy.")
    val name = fields["customer_name"]?.trim() ?: ""
    val pickup = fields["pickup_location"]?.trim() ?: ""
    val destination = fields["destination_location"]?.trim() ?: ""
    if (name.isEmpty() || pickup.isEmpty() || destination.isEmpty()) {
        refuse(422, "The customer name, pickup location and destination location are required.")
    }
    val pickupLatitude = number(fields, "pickup_latitude")
    val pickupLongitude = number(fields, "pickup_longitude")
    val destinationLatitude = number(fields, "destination_latitude")
    val destinationLongitude = number(fields, "destination_longitude")
    val estDistance = fields["est_distance"]?.toDoubleOrNull()
        ?: ((distance(pickupLatitude, pickupLongitude, destinationLatitude, destinationLongitude) * 10).roundToInt() / 10.0)
    val estPrice = fields["est_price"]?.toDoubleOrNull() ?: (50 + 30 * estDistance).roundToInt().toDouble()
    val contact = fields["customer_contact"]?.trim() ?: ""
    val customer = customers.values.firstOrNull { contact.isNotEmpty() && it.contact == contact }
        ?: Customer(nextId(customers, first = 101), name, contact, "").also { customers[it.id] = it }
    customer.name = name
    fields["customer_image"]?.trim()?.takeIf { it.isNotEmpty() }?.let { customer.image = it }
    val trip = Trip(
        nextId(trips), driver.id, customer, pickup, pickupLatitude, pickupLongitude, destination,
        destinationLatitude, destinationLongitude, estDistance, estPrice, code4().toInt()
    )
    trips[trip.id] = trip
    trip
}

/** Answers with the push's additionalData. */
internal fun StubBackend.customerTripRequest(call: Call): Reply {
    val trip = createTripRequest(call.fields)
    return Reply(200, tripRequestPush(trip))
}

internal fun StubBackend.accept(call: Call): Reply {
    val trip = trip(call, PENDING)
    trip.status = ACCEPTED
    trip.driverLocation = call.text("current_location")
    call.text("current_latitude").toDoubleOrNull()?.let { call.me.latitude = it }
    call.text("current_longitude").toDoubleOrNull()?.let { call.me.longitude = it }
    val info = linkedMapOf(
        "id" to trip.id, "customer_id" to trip.customer.id, "driver_id" to trip.driverId,
        "pickup_location" to trip.pickupLocation, "pickup_latitude" to trip.pickupLatitude,
        "pickup_longitude" to trip.pickupLongitude, "destination_location" to trip.destinationLocation,
        "destination_latitude" to trip.destinationLatitude, "destination_longitude" to trip.destinationLongitude
    )
    return ok("error" to false, "is_saved" to true, "message" to "success", "trip_request" to info)
}

/** reason is the id (or title) of an entry of the decline-message list. */
internal fun StubBackend.decline(call: Call): Reply {
    val trip = trip(call, PENDING)
    val reason = declineMessages.firstOrNull { it.id.toString() == call.text("reason") || it.title == call.text("reason") }
        ?: refuse(422, "Choose a reason from the decline list.")
    trip.status = DECLINED
    trip.declineReason = reason.title
    return info("Trip request declined.")
}

internal fun StubBackend.declineList(): Reply = ok(
    "data" to declineMessages.map { linkedMapOf("id" to it.id, "title" to it.title, "description" to it.description) },
    "error" to false, "is_saved" to false, "message" to "success", "status_code" to 200
)

internal fun StubBackend.arrived(call: Call): Reply {
    trip(call, ACCEPTED).status = ARRIVED
    return info("success")
}

internal fun StubBackend.startTrip(call: Call): Reply {
    val trip = trip(call, ACCEPTED, ARRIVED)
    trip.status = TRIP_STARTED
    trip.startedAt = now()
    return info("Trip started.")
}

/** A wrong code is HTTP 400 with a JSON message; a finished trip earns 10 reward points. */
internal fun StubBackend.endTrip(call: Call): Reply {
    val trip = trip(call, TRIP_STARTED)
    if (call.text("otp_code").toIntOrNull() != trip.otp) refuse(400, "Invalid OTP code.")
    trip.status = TRIP_ENDED
    trip.endedAt = now()
    call.me.rewardPoints += 10
    notify(call.me, "Trip completed", "Trip to ${trip.destinationLocation} completed: 10 reward points added.")
    return info("success")
}

internal fun StubBackend.cancel(call: Call): Reply {
    val trip = trip(call, ACCEPTED, ARRIVED)
    required(call, "reason")
    trip.status = CANCELLED
    trip.cancelReason = call.text("reason")
    return info("Trip cancelled.")
}

/** The driver rates the customer (1 to 5) of an ended trip. */
internal fun StubBackend.review(call: Call): Reply {
    val trip = trip(call, TRIP_ENDED)
    if (call.text("customer_id").toIntOrNull() != trip.customer.id) refuse(422, "The customer did not take this trip.")
    val rating = call.text("rating").toIntOrNull()?.takeIf { it in 1..5 } ?: refuse(422, "The rating must be from 1 to 5.")
    trip.ratingForCustomer = rating
    trip.reviewForCustomer = call.text("review")
    return info("Thank you for your review.")
}

/** The driver's open trip (pending, accepted, arrived or started) with its customer, if there is one. */
internal fun StubBackend.tripStatus(call: Call): Reply {
    val trip = trips.values.lastOrNull { it.driverId == call.me.id && it.status in ACTIVE }
    return ok(
        "status_code" to 200, "error" to false, "message" to if (trip == null) "No open trip." else "success",
        "booking_status" to (trip?.status ?: ""), "customer_data" to trip?.let { customerJson(it.customer, it) },
        "results" to ""
    )
}

/** Every trip request the driver answered, newest first. */
internal fun StubBackend.history(call: Call): Reply = ok(
    "data" to trips.values.filter { it.driverId == call.me.id && it.status != PENDING }.reversed()
        .map { tripJson(it, call.me.vehicle?.typeName) },
    "error" to false, "is_saved" to false, "message" to "success", "status_code" to 200
)
