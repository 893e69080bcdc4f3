// Stands in for the app's REST backend: an in-memory server on 127.0.0.1 with one endpoint per
// AppApiService method, the customer's trip request, the uploaded images and the terms page.
package backend

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Start it with [StubBackend.start] and point the app at [baseUrl] (-DBASE_URL=...). Every request
 * runs while holding this object's lock, so tests that read the state from another thread should
 * do so inside synchronized(backend).
 */
class StubBackend private constructor(private val server: HttpServer) {

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    val drivers = LinkedHashMap<Int, Driver>()
    val customers = LinkedHashMap<Int, Customer>()
    val trips = LinkedHashMap<Int, Trip>()

    /** Coupon code to the amount it adds to a driver's wallet, once per driver. */
    val coupons = linkedMapOf("RIDEME100" to 100.0, "WELCOME50" to 50.0)

    val declineMessages = mutableListOf(
        DeclineMessage(1, "No response", "The request was not answered in time."),
        DeclineMessage(2, "Pickup too far", "The pickup point is too far from me."),
        DeclineMessage(3, "Vehicle problem", "My vehicle has a problem."),
        DeclineMessage(4, "Going offline", "I am about to go offline.")
    )

    /** Uploaded files by path, e.g. "uploads/driver/files/profile/1_profile_image_1.jpg". */
    val files = HashMap<String, Upload>()

    internal val usedPaymentTokens = HashSet<String>()
    internal var lastNotificationId = 0

    private val gson = GsonBuilder().serializeNulls().create()

    private class Route(val method: String, val path: String, val auth: Boolean, val handle: (Call) -> Reply)

    private val routes = listOf(
        Route("POST", "driver/register", false) { register(it) },
        Route("POST", "driver/{id}/verify-otp", false) { verifyOtp(it) },
        Route("POST", "driver/{id}/resend-otp", false) { resendOtp(it) },
        Route("POST", "driver/{id}/documents", false) { documents(it) },
        Route("POST", "driver/{id}/vehicle", false) { vehicle(it) },
        Route("POST", "driver/{id}/insurance", false) { insurance(it) },
        Route("POST", "driver/login", false) { login(it) },
        Route("POST", "driver/forgot-password", false) { forgotPassword(it) },
        Route("POST", "driver/change-password", false) { changePassword(it) },
        Route("POST", "driver/device", true) { registerDevice(it) },
        Route("GET", "driver/profile", true) { profile(it) },
        Route("POST", "driver/profile", true) { updateProfile(it) },
        Route("POST", "driver/online-status", true) { onlineStatus(it) },
        Route("POST", "driver/location", true) { saveLocation(it) },
        Route("GET", "driver/trip-status", true) { tripStatus(it) },
        Route("GET", "driver/trips", true) { history(it) },
        Route("GET", "driver/rating", true) { ok("rating" to rating(it.me), "message" to "success") },
        Route("GET", "driver/notifications", true) { notifications(it) },
        Route("GET", "driver/wallet", true) { wallet(it) },
        Route("POST", "driver/wallet/top-up", true) { topUp(it) },
        Route("GET", "driver/rewards", true) { rewards(it) },
        Route("POST", "driver/rewards/redeem", true) { redeemRewards(it) },
        Route("POST", "driver/coupons/redeem", true) { redeemCoupon(it) },
        Route("GET", "decline-messages", true) { declineList() },
        Route("POST", "trip-requests/{id}/accept", true) { accept(it) },
        Route("POST", "trip-requests/{id}/decline", true) { decline(it) },
        Route("POST", "trip-requests/{id}/arrived", true) { arrived(it) },
        Route("POST", "trip-requests/{id}/start", true) { startTrip(it) },
        Route("POST", "trip-requests/{id}/end", true) { endTrip(it) },
        Route("POST", "trip-requests/{id}/cancel", true) { cancel(it) },
        Route("POST", "trip-requests/{id}/review", true) { review(it) },
        Route("POST", "customer/trip-request", false) { customerTripRequest(it) }
    )

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            synchronized(this) { dispatch(exchange) }
        } catch (refused: Refused) {
            refused.reply
        } catch (e: Exception) {
            e.printStackTrace()
            fail(500, e.toString())
        }
        val bytes = reply.body as? ByteArray ?: gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        val uri = exchange.requestURI
        // A path starting with "//" (the app's documents URL) parses with its first segment as the
        // authority, so that segment is put back in front.
        val path = ((uri.rawAuthority ?: "") + "/" + uri.rawPath).split('/').filter { it.isNotEmpty() }
        val method = exchange.requestMethod
        if (method == "GET" && path.firstOrNull() == "uploads") {
            val file = files[path.joinToString("/")] ?: refuse(404, "Not found.")
            return Reply(200, file.bytes, file.contentType)
        }
        if (method == "GET" && path == listOf("term-condition")) {
            return Reply(200, TERMS.toByteArray(), "text/html; charset=utf-8")
        }
        for (route in routes) {
            val id = match(route, method, path) ?: continue
            val (fields, uploads) = readBody(exchange)
            val call = Call(exchange, fields, uploads, id)
            if (route.auth) {
                // The online-status heartbeat reads an expired token from a 2xx body.
                call.driver = driverByToken(exchange)
                    ?: return if (route.path == "driver/online-status") ok("error" to true, "message" to "Unauthenticated.")
                    else fail(401, "Unauthenticated.")
            }
            return route.handle(call)
        }
        return fail(404, "Not found.")
    }

    /** The {id} of a matching route (0 when it has none), or null when the route does not match. */
    private fun match(route: Route, method: String, path: List<String>): Int? {
        val pattern = route.path.split('/')
        if (route.method != method || pattern.size != path.size) return null
        var id = 0
        for ((expected, actual) in pattern.zip(path)) {
            if (expected == "{id}") id = actual.toIntOrNull() ?: return null
            else if (expected != actual) return null
        }
        return id
    }

    /** The driver whose token the Authorization header ("Bearer <token>") carries. */
    internal fun driverByToken(exchange: HttpExchange): Driver? {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
        if (token.isNullOrEmpty()) return null
        return drivers.values.firstOrNull { it.token == token }
    }

    companion object {
        /** Port 0 picks a free port; read it back from [port]. */
        fun start(port: Int = 0): StubBackend {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val backend = StubBackend(server)
            server.createContext("/") { backend.handle(it) }
            server.start()
            return backend
        }

        private const val TERMS = "<html><body><h1>Terms and conditions</h1>" +
                "<p>Drivers keep their documents valid and carry customers safely.</p></body></html>"
    }
}
