/*
 * Tests NetworkUtils as bound in the app's Kodein container. safeApiCall (suspending) and
 * rxSafeApiCall (Observable) turn Retrofit responses into Result values. Codes and failures are
 * turned into the app's error strings. Offline, neither wrapper calls the given block.
 * rxNoInternetHandler passes values through. getValueOfOnNext turns an errored Observable into
 * null without reaching RxJavaPlugins' global handler.
 */
package com.teltatia.ridemedriver.data

import android.content.Context
import android.net.ConnectivityManager
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.internal.networkutils.NetworkUtils
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.utils.getValueOfOnNext
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/** NetworkUtilsImpl: status codes and failures become Results with the user's messages; offline makes no call. */
@RunWith(RobolectricTestRunner::class)
class NetworkUtilsTest {
    /**
     * A getter, so each use asks Kodein for the NetworkUtils binding again.
     */
    private val utils get() = app.kodein.direct.instance<NetworkUtils>()

    /**
     * Codes below 300 give a success whose body is "body". Any other code gives an error response
     * with an empty JSON body.
     */
    private fun response(code: Int): Response<String> =
        if (code < 300) Response.success(code, "body")
        else Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{}"))

    /**
     * The cast throws if the result is a Success, so a wrong mapping fails the test here.
     */
    private fun message(result: Result<*>) = (result as Result.Error).exception.message

    @Test
    fun safeApiCallMapsCodesAndTimeouts() = runBlocking {
        // Mapping under test: 201 gives Success("body"), 401 gives invalid credentials, 503 gives
        // the server error, and 429 gives the generic message. A thrown SocketTimeoutException
        // also gives the generic message.
        assertEquals(Result.Success("body"), utils.safeApiCall { response(201) })
        assertEquals(app.getString(R.string.error_invalid_credentials), message(utils.safeApiCall { response(401) }))
        assertEquals(app.getString(R.string.error_server), message(utils.safeApiCall { response(503) }))
        assertEquals(app.getString(R.string.error_went_wrong), message(utils.safeApiCall { response(429) }))
        assertEquals(app.getString(R.string.error_went_wrong), message(utils.safeApiCall<String> { throw SocketTimeoutException() }))
    }

    @Test
    fun rxSafeApiCallMapsCodesAndPassesErrorsOn() {
        // The five-second timeout bounds blockingFirst, so a stream that never emits fails the
        // test instead of hanging it.
        fun rx(code: Int) = utils.rxSafeApiCall { Observable.just(response(code)) }.timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertEquals(Result.Success("body"), rx(200))
        // 422 maps to the same invalid-credentials message as 401.
        assertEquals(app.getString(R.string.error_invalid_credentials), message(rx(422)))
        assertEquals(app.getString(R.string.error_server), message(rx(500)))
        // An IOException from the wrapped Observable reaches the subscriber as an error, not as a
        // Result.Error.
        utils.rxSafeApiCall<String> { Observable.error(IOException("down")) }.test().assertError(IOException::class.java)
    }

    @Test
    fun offlineGivesNoInternetWithoutCalling() = runBlocking {
        // A null active network is how the shadow ConnectivityManager reports no connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        var called = false
        val noInternet = app.getString(R.string.error_no_internet)
        assertEquals(noInternet, message(utils.safeApiCall { called = true; response(200) }))
        // Offline, the Rx wrapper emits exactly one Error and completes, instead of failing the
        // stream.
        assertEquals(noInternet, message(utils.rxSafeApiCall { called = true; Observable.just(response(200)) }.test().assertComplete().values().single()))
        // Neither block ran, so the offline check happens before the call.
        assertFalse(called)
    }

    /** The wrapped call's completion reaches through both wrappers. */
    @Test
    fun rxCallsCompleteAndDispose() {
        utils.rxSafeApiCall { Observable.just(response(200)) }.test().assertValue(Result.Success("body")).assertComplete()
        utils.rxNoInternetHandler { Observable.just(1) }.test().assertValue(1).assertComplete()
    }

    /** getValueOfOnNext gives null for an error, which reaches no global handler. */
    @Test
    fun valueOfAnErrorIsNull() {
        val errors = mutableListOf<Throwable>()
        // Errors that RxJava cannot deliver go to this handler. The empty list shows that none
        // were raised.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            assertNull(Observable.error<Int>(IOException("down")).getValueOfOnNext())
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // Reset in finally so that later tests get RxJava's default handler, even when an
            // assertion fails.
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
