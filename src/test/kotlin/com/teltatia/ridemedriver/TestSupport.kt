package com.teltatia.ridemedriver

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Driver
import backend.Insurance
import backend.StubBackend
import backend.Trip
import backend.Upload
import backend.createTripRequest
import backend.Vehicle
import com.onesignal.OSNotification
import com.onesignal.OSNotificationPayload
import com.teltatia.ridemedriver.base.BikeTaxiDriverApplication
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.repository.AppRepository
import org.json.JSONObject
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.util.Base64

/** The stand-in backend, on the port that the BASE_URL setting names (the build sets it). */
object Backend {
    val server: StubBackend by lazy {
        StubBackend.start(URI(System.getProperty("BASE_URL") ?: "http://127.0.0.1:0/").port.coerceAtLeast(0))
    }
}

/** Runs the main looper and lets the app's background calls finish until [done] holds. */
fun waitUntil(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Creates, starts and resumes the activity the given one started last, as the system would. */
fun <T : Activity> Activity.nextActivity(type: Class<T>): T {
    val intent = shadowOf(this).nextStartedActivity ?: throw AssertionError("no activity started")
    if (intent.component?.className != type.name) throw AssertionError("started ${intent.component}")
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The texts of the visible TextViews under [view], in layout order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

val app get() = RuntimeEnvironment.getApplication() as BikeTaxiDriverApplication
val prefs get() = app.kodein.direct.instance<Prefs>()
val repository get() = app.kodein.direct.instance<AppRepository>()

/** A driver who finished every sign-up step, kept by the stand-in backend. */
fun signedUpDriver(password: String = "secret12"): Driver = synchronized(Backend.server) {
    val drivers = Backend.server.drivers
    val id = (drivers.keys.maxOrNull() ?: 0) + 1
    Driver(
        id, "Ram", "", "Thapa", "ram$id@example.com", "98000000%02d".format(id), "ram$id", password,
        "1990-01-01", "Male", "Bike", "", "ram.jpg", "RM${1000 + id}"
    ).apply {
        verified = true
        licenseNo = "L-$id"; licenseFront = "front.jpg"; licenseBack = "back.jpg"; blueBook = "bluebook.jpg"
        vehicle = Vehicle("BA 2 PA $id", 2, "Red")
        insurance = Insurance("Ram Thapa", "Nepal Insurance", "P-$id", "2024-01-01", "2030-01-01")
        drivers[id] = this
    }
}

/** Logs [driver] in through the app's repository, as the login screen does, with remember-me set. */
fun logIn(driver: Driver = signedUpDriver()): Driver {
    var done = false
    repository.loginDriver(driver.email, driver.password)
        .flatMap { repository.registerDevice("device-${driver.id}") }
        .subscribe { done = true }
    waitUntil("login") { done }
    prefs.isOtpValid = true
    prefs.rememberMe = true
    return driver
}

/** A pending trip request for [driver], made through the backend's customer side. */
fun tripFor(driver: Driver): Trip = Backend.server.createTripRequest(mapOf(
    "driver_id" to "${driver.id}", "customer_name" to "Sita Sharma", "customer_contact" to "9811111111",
    "customer_image" to "sita.jpg", "pickup_location" to "Thamel", "pickup_latitude" to "27.715",
    "pickup_longitude" to "85.312", "destination_location" to "Patan", "destination_latitude" to "27.673",
    "destination_longitude" to "85.325"))

/** A push as OneSignal hands it to the app's handlers, carrying [data] as its additionalData. */
fun pushData(data: Map<String, Any?>) = OSNotification().apply {
    payload = OSNotificationPayload().apply { additionalData = JSONObject(data) }
}

private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="

/** Gives [driver] a profile picture that the backend serves. */
fun giveProfilePicture(driver: Driver) = synchronized(Backend.server) {
    driver.profileImage = "ram${driver.id}.png"
    Backend.server.files["uploads/driver/files/profile/ram${driver.id}.png"] = Upload("p.png", "image/png", Base64.getDecoder().decode(PNG))
}
