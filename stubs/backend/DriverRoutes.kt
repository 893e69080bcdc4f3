// Stands in for the app's REST backend: the driver's account, sign-up steps, profile, wallet,
// rewards, coupons and notifications.
package backend

import java.security.SecureRandom
import java.util.UUID

/**
 * Each route function reads a request's text fields and uploads from a Call, checks them, changes
 * the Driver records and other maps kept on StubBackend, and answers with ok or info, or stops
 * through refuse with an HTTP status. Sign-up runs register first, then verifyOtp; documents,
 * vehicle and insurance refuse a driver until that driver is verified, and login also turns an
 * unverified driver away. Several routes, among them verifyOtp, login, forgotPassword,
 * redeemRewards and redeemCoupon, report failure in the reply body with an HTTP 200, so callers
 * must read status_code or error there. Wallet balance, reward points, notifications, used coupons
 * and used payment tokens all live in this shared state.
 */
private val random = SecureRandom()

/** Four digits, never starting with 0, since the app turns codes into Ints. */
internal fun code4(): String = (1000 + random.nextInt(9000)).toString()

internal fun nextId(map: Map<Int, *>, first: Int = 1): Int = (map.keys.maxOrNull() ?: first - 1) + 1

internal fun money(amount: Double): String = "Rs. " + "%.2f".format(amount)

internal fun StubBackend.notify(driver: Driver, title: String, description: String) {
    driver.notifications.add(Notification(++lastNotificationId, title, description))
}

/** The average rating customers gave the driver, 0.0 before the first. */
internal fun StubBackend.rating(driver: Driver): Double =
    trips.values.filter { it.driverId == driver.id }.mapNotNull { it.ratingForDriver?.toDouble() }.average()
        .let { if (it.isNaN()) 0.0 else it }

/** Keeps an uploaded image and returns the file name the app appends to its image URLs. */
internal fun StubBackend.save(upload: Upload, folder: String, driver: Driver, part: String): String {
    val name = "${driver.id}_${part}_${files.size + 1}.${upload.fileName.substringAfterLast('.', "jpg")}"
    files["uploads/driver/files/$folder/$name"] = upload
    return name
}

private fun StubBackend.findDriver(login: String): Driver? = drivers.values.firstOrNull {
    login.isNotEmpty() && (it.email.equals(login, true) || it.username.equals(login, true) || it.mobile == login)
}

/** The driver a sign-up step is for; the steps after the first need the verified mobile number. */
private fun StubBackend.signUpDriver(call: Call): Driver {
    val driver = drivers[call.id] ?: refuse(404, "Driver not found.")
    if (!driver.verified) refuse(403, "Please verify your mobile number first.")
    return driver
}

internal fun required(call: Call, vararg names: String) {
    names.firstOrNull { call.text(it).isEmpty() && call.files[it] == null }
        ?.let { refuse(422, "The ${it.replace('_', ' ')} field is required.") }
}

internal fun StubBackend.register(call: Call): Reply {
    val errors = linkedMapOf<String, String>()
    listOf("first_name", "last_name", "email", "mobile", "username", "password", "dob", "gender", "service_type")
        .filter { call.text(it).isEmpty() }.forEach { errors[it] = "The ${it.replace('_', ' ')} field is required." }
    if (call.files["profile_image"] == null) errors["profile_image"] = "The profile image field is required."
    if (findDriver(call.text("email")) != null) errors["email"] = "The email has already been taken."
    if (findDriver(call.text("mobile")) != null) errors["mobile"] = "The mobile has already been taken."
    if (findDriver(call.text("username")) != null) errors["username"] = "The username has already been taken."
    if (call.text("password") != call.text("confirm_password")) errors["confirm_password"] = "The password confirmation does not match."
    val referralCode = call.text("referral_code")
    val referrer = drivers.values.firstOrNull { it.referralCode.equals(referralCode, true) }
    if (referralCode.isNotEmpty() && referrer == null) errors["referral_code"] = "The referral code is invalid."
    if (errors.isNotEmpty()) {
        return Reply(422, linkedMapOf("status_code" to 422, "message" to errors.values.first(), "errors" to errors))
    }
    val id = nextId(drivers)
    val driver = Driver(
        id, call.text("first_name"), call.text("middle_name"), call.text("last_name"), call.text("email"),
        call.text("mobile"), call.text("username"), call.text("password"), call.text("dob"), call.text("gender"),
        call.text("service_type"), call.text("player_id"), null, "RM${1000 + id}"
    )
    driver.profileImage = save(call.files.getValue("profile_image"), "profile", driver, "profile_image")
    driver.otp = code4()
    drivers[id] = driver
    notify(driver, "Welcome", "Welcome to Ride Me, ${driver.firstName}. Your referral code is ${driver.referralCode}.")
    referrer?.let {
        it.rewardPoints += 50
        notify(it, "Referral bonus", "${driver.firstName} joined with your referral code: 50 reward points added.")
    }
    val data = linkedMapOf(
        "id" to id, "first_name" to driver.firstName, "last_name" to driver.lastName, "email" to driver.email,
        "mobile_primary" to driver.mobile, "username" to driver.username, "profile_image" to driver.profileImage, "status" to 1
    )
    return ok("Id" to id, "status_code" to 200, "message" to "success", "otp_msg" to driver.otpMessage, "data" to data)
}

/** A wrong code is answered in the body (status_code 400), which is what the app reads. */
internal fun StubBackend.verifyOtp(call: Call): Reply {
    val driver = drivers[call.id] ?: refuse(404, "Driver not found.")
    if (call.text("otp") != driver.otp) return ok("Id" to driver.id, "status_code" to 400, "message" to "Invalid OTP code.")
    driver.verified = true
    return ok("Id" to driver.id, "status_code" to 200, "message" to "success")
}

internal fun StubBackend.resendOtp(call: Call): Reply {
    val driver = drivers[call.id] ?: refuse(404, "Driver not found.")
    driver.otp = code4()
    return info(driver.otpMessage)
}

internal fun StubBackend.documents(call: Call): Reply {
    val driver = signUpDriver(call)
    required(call, "license_no", "license_front", "license_back", "blue_book", "license_expiry_date", "blue_book_expiry_date")
    driver.licenseNo = call.text("license_no")
    driver.licenseFront = save(call.files.getValue("license_front"), "license", driver, "license_front")
    driver.licenseBack = save(call.files.getValue("license_back"), "license", driver, "license_back")
    driver.blueBook = save(call.files.getValue("blue_book"), "license", driver, "blue_book")
    driver.licenseExpiryDate = call.text("license_expiry_date")
    driver.blueBookExpiryDate = call.text("blue_book_expiry_date")
    return info("success")
}

internal fun StubBackend.vehicle(call: Call): Reply {
    val driver = signUpDriver(call)
    required(call, "vehicle_no", "vehicle_color")
    val typeId = call.text("vehicle_type_id").toIntOrNull()?.takeIf { it == 1 || it == 2 }
        ?: refuse(422, "The vehicle type is invalid.")
    driver.vehicle = Vehicle(call.text("vehicle_no"), typeId, call.text("vehicle_color"))
    return info("success")
}

internal fun StubBackend.insurance(call: Call): Reply {
    val driver = signUpDriver(call)
    required(call, "full_name", "insurance_company_name", "policy_no", "reg_date", "exp_date")
    driver.insurance = Insurance(
        call.text("full_name"), call.text("insurance_company_name"), call.text("policy_no"),
        call.text("reg_date"), call.text("exp_date")
    )
    return info("success")
}

/**
 * Failures come back as HTTP 200 with error and status_code in the body, as LoginViewModel reads
 * them: 400 for wrong credentials, 401 with user_id and otp_msg for an unverified mobile number.
 * Each login hands out a new token and the previous one stops working.
 */
internal fun StubBackend.login(call: Call): Reply {
    val driver = findDriver(call.text("email"))
    if (driver == null || driver.password != call.text("password")) {
        return ok("error" to true, "status_code" to 400, "message" to "Invalid email or password.")
    }
    if (!driver.verified) {
        return ok(
            "error" to true, "status_code" to 401, "message" to "Please verify your mobile number first.",
            "user_id" to driver.id, "otp_msg" to driver.otpMessage
        )
    }
    driver.token = UUID.randomUUID().toString().replace("-", "")
    return ok(
        "error" to false, "status_code" to 200, "message" to "success", "access_token" to driver.token,
        "results" to driverJson(driver), "vehicle_detail" to vehicleJson(driver.vehicle),
        "insurance_detail" to insuranceJson(driver.insurance)
    )
}

/** Takes the email (or username or mobile) and gives the driver a reset code, unique among open ones. */
internal fun StubBackend.forgotPassword(call: Call): Reply {
    val driver = findDriver(call.text("email"))
        ?: return ok("error" to true, "message" to "No driver is registered with ${call.text("email")}.")
    driver.resetCode = generateSequence { code4() }.first { code -> drivers.values.none { it.resetCode == code } }
    return info("A password reset code has been sent to ${driver.email}.")
}

/**
 * With a valid token otp_code is the current password (a wrong one is answered in the body);
 * without one it must be an open reset code, else HTTP 400.
 */
internal fun StubBackend.changePassword(call: Call): Reply {
    val code = call.text("otp_code")
    required(call, "new_password")
    val me = driverByToken(call.exchange)
    val driver = if (me != null) {
        if (code != me.password && code != me.resetCode) return ok("error" to true, "message" to "The current password is incorrect.")
        me
    } else {
        drivers.values.firstOrNull { it.resetCode == code } ?: refuse(400, "Invalid OTP code.")
    }
    driver.password = call.text("new_password")
    driver.resetCode = null
    return info("Password changed successfully.")
}

/** Keeps the push service's user id, so pushes can reach this device. */
internal fun StubBackend.registerDevice(call: Call): Reply {
    required(call, "device_id")
    call.me.playerId = call.text("device_id")
    return info("Device registered.")
}

internal fun StubBackend.profile(call: Call): Reply = ok(
    "error" to false, "status_code" to 200, "message" to "success", "rating" to rating(call.me),
    "results" to driverJson(call.me), "vehicle_detail" to vehicleJson(call.me.vehicle),
    "vehicle_type" to (call.me.vehicle?.typeName ?: "")
)

/** Blank text fields and missing images leave the stored values as they are. */
internal fun StubBackend.updateProfile(call: Call): Reply {
    val me = call.me
    call.text("mobile").takeIf { it.isNotEmpty() }?.let { me.mobile = it }
    call.text("license_no").takeIf { it.isNotEmpty() }?.let { me.licenseNo = it }
    call.text("service_type").takeIf { it.isNotEmpty() }?.let { me.serviceType = it }
    call.files["profile_image"]?.let { me.profileImage = save(it, "profile", me, "profile_image") }
    call.files["license_front"]?.let { me.licenseFront = save(it, "license", me, "license_front") }
    call.files["license_back"]?.let { me.licenseBack = save(it, "license", me, "license_back") }
    call.files["blue_book"]?.let { me.blueBook = save(it, "license", me, "blue_book") }
    return ok(
        "error" to false, "status_code" to 200, "message" to "success", "results" to "", "rating" to rating(me),
        "driver_data" to driverJson(me), "vehicle_detail" to vehicleJson(me.vehicle)
    )
}

/** 1 is online, 0 offline; the app logs out by sending 0. */
internal fun StubBackend.onlineStatus(call: Call): Reply {
    val status = call.text("online_status").toIntOrNull()?.takeIf { it == 0 || it == 1 }
        ?: refuse(422, "The online status must be 0 or 1.")
    call.me.onlineStatus = status
    return info(if (status == 1) "You are online." else "You are offline.")
}

/** Keeps the driver's position, and adds it to the trip's route while a trip runs. */
internal fun StubBackend.saveLocation(call: Call): Reply {
    val latitude = call.text("latitude").toDoubleOrNull()
    val longitude = call.text("longitude").toDoubleOrNull()
    if (latitude == null || longitude == null) refuse(422, "The coordinates are invalid.")
    call.me.latitude = latitude
    call.me.longitude = longitude
    call.me.bearing = call.text("bearing").toDoubleOrNull() ?: 0.0
    if (call.text("is_in_trip") == "1") {
        trips[call.text("trip_id").toIntOrNull()]?.takeIf { it.driverId == call.me.id && it.status == TRIP_STARTED }
            ?.route?.add(Pair(latitude, longitude))
    }
    return info("Location saved.")
}

internal fun StubBackend.notifications(call: Call): Reply = ok(
    "data" to call.me.notifications.reversed().map {
        linkedMapOf(
            "id" to it.id, "title" to it.title, "description" to it.description, "user_type" to "driver",
            "created_at" to it.createdAt, "updated_at" to it.createdAt
        )
    },
    "error" to false, "message" to "success", "status_code" to "200"
)

internal fun StubBackend.wallet(call: Call): Reply = ok(
    "error" to false, "status_code" to 200, "message" to "success",
    "results" to linkedMapOf("id" to call.me.id, "driver_id" to call.me.id, "balance" to call.me.balance)
)

/** amount is in paisa; each payment token is accepted once. */
internal fun StubBackend.topUp(call: Call): Reply {
    val paisa = call.text("amount").toDoubleOrNull()?.takeIf { it > 0 } ?: refuse(422, "The amount is invalid.")
    required(call, "token")
    if (!usedPaymentTokens.add(call.text("token"))) refuse(409, "This payment has already been used.")
    call.me.balance += paisa / 100
    notify(call.me, "Wallet top-up", "${money(paisa / 100)} has been added to your wallet.")
    return info("${money(paisa / 100)} has been added to your wallet.")
}

internal fun StubBackend.rewards(call: Call): Reply = ok(
    "error" to false, "status_code" to 200, "message" to "success",
    "referral_code" to call.me.referralCode, "reward_point" to call.me.rewardPoints
)

/** One reward point is worth Rs. 1 in the wallet. */
internal fun StubBackend.redeemRewards(call: Call): Reply {
    val points = call.text("reward_points").toIntOrNull() ?: 0
    if (points <= 0 || points > call.me.rewardPoints) {
        return ok("error" to true, "status_code" to 400, "message" to "You do not have enough reward points.")
    }
    call.me.rewardPoints -= points
    call.me.balance += points
    return ok("error" to false, "status_code" to 200, "message" to "$points points redeemed: ${money(points.toDouble())} added to your wallet.")
}

internal fun StubBackend.redeemCoupon(call: Call): Reply {
    val coupon = coupons.entries.firstOrNull { it.key.equals(call.text("coupon_code"), true) }
        ?: return ok("error" to true, "status_code" to 404, "message" to "Invalid coupon code.")
    if (!call.me.usedCoupons.add(coupon.key)) {
        return ok("error" to true, "status_code" to 400, "message" to "This coupon has already been used.")
    }
    call.me.balance += coupon.value
    notify(call.me, "Coupon redeemed", "${money(coupon.value)} has been added to your wallet.")
    return ok("error" to false, "status_code" to 200, "message" to "Coupon applied: ${money(coupon.value)} added to your wallet.")
}
