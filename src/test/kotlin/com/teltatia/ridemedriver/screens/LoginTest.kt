/*
 * Exercises LoginActivity against the backend. loginScreen builds the screen, logInWith submits
 * credentials and waits for an outcome, and signUpStep reads which sign-up step that outcome
 * opened. One test covers field validation and a successful login that hands the OneSignal push id
 * to the backend. Another covers routing for a wrong password, an unverified driver and drivers
 * missing a record. The last injects server error replies through a repository wrapper placed in
 * the screen's view model.
 */
package com.teltatia.ridemedriver.screens

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import backend.Driver
import com.google.gson.Gson
import com.onesignal.OneSignal
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.data.remote.response.DriverLoginResponse
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.repository
import com.teltatia.ridemedriver.signedUpDriver
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.login.LOGIN_FAILED
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.ui.activity.login.LoginVMFactory
import com.teltatia.ridemedriver.ui.activity.login.LoginViewModel
import com.teltatia.ridemedriver.ui.activity.signup.SignUpActivity
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step2
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step3
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step4
import com.teltatia.ridemedriver.ui.activity.signup.steps.StepVerification
import com.teltatia.ridemedriver.waitUntil
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The login screen in English, as after the first-run language choice. */
internal fun loginScreen(): LoginActivity {
    // This is set before the activity is built, because building LoginActivity with no language
    // chosen shows the language dialog.
    prefs.selectedLanguage = "ENGLISH"
    return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
}

/** Types [email] and [password] and taps Log in, then waits for the screen to route or take input again. */
internal fun LoginActivity.logInWith(email: String, password: String) {
    findViewById<EditText>(R.id.et_login_email)!!.setText(email)
    findViewById<EditText>(R.id.et_login_password)!!.setText(password)
    val button = findViewById<TextView>(R.id.btn_login)!!
    button.performClick()
    // A clickable button marks an attempt that ended without routing, and isFinishing marks one
    // that routed. The wait therefore relies on the button not being clickable while the request
    // is outstanding.
    waitUntil("the login answer") { button.isClickable || isFinishing }
}

/** The sign-up step SignUpActivity shows once started as [from] started it. */
internal fun signUpStep(from: LoginActivity): Fragment {
    val signUp = from.nextActivity(SignUpActivity::class.java)
    var step: Fragment? = null
    // The step fragment is attached asynchronously, so frame_sign_up is polled and the found
    // fragment is captured inside the lambda.
    waitUntil("a sign-up step") { signUp.supportFragmentManager.findFragmentById(R.id.frame_sign_up).also { step = it } != null }
    return step!!
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /** Empty fields are flagged; a complete driver's login registers the push id and opens the map. */
    @Test
    fun loginRegistersTheDeviceAndOpensTheMap() {
        val driver = signedUpDriver()
        val login = loginScreen()
        // A single tap with both fields empty sets errors on both fields, not only the first.
        login.findViewById<TextView>(R.id.btn_login)!!.performClick()
        assertEquals(login.getString(R.string.email_cannot_be_empty), login.findViewById<EditText>(R.id.et_login_email)!!.error)
        assertEquals(login.getString(R.string.password_cannot_be_empty), login.findViewById<EditText>(R.id.et_login_password)!!.error)
        // Ticking remember-me here is why prefs.rememberMe is expected to be true at the end.
        login.findViewById<CheckBox>(R.id.checkbox_remember_me_activity_login)!!.performClick()
        login.logInWith(driver.email, driver.password)
        assertTrue(login.isFinishing)
        assertEquals(login.getString(R.string.login_successfull), ShadowToast.getTextOfLatestToast())
        assertEquals(MapsActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        var pushId: String? = null
        // The push id OneSignal reports for this device must equal the playerId the backend stored
        // for the driver.
        OneSignal.idsAvailable { id, _ -> pushId = id }
        assertEquals(pushId, synchronized(Backend.server) { driver.playerId })
        assertTrue(prefs.rememberMe!! && prefs.isDriverLoggedIn)
    }

    /** 400 shows invalid credentials, 401 opens the OTP step, a missing document, vehicle or insurance opens step 2, 3 or 4. */
    @Test
    fun loginOutcomesRouteToTheMissingStep() {
        val login = loginScreen()
        val driver = signedUpDriver()
        // A wrong password shows the raw INVALID_CREDENTIALS text and starts no activity.
        login.logInWith(driver.email, "wrong")
        assertEquals("INVALID_CREDENTIALS", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(login).nextStartedActivity)

        // The driver is changed inside the server lock, so the backend never reads it half
        // changed.
        val unverified = synchronized(Backend.server) { signedUpDriver().apply { verified = false; otp = "4321" } }
        login.logInWith(unverified.email, unverified.password)
        val otpStep = signUpStep(login)
        assertTrue(otpStep is StepVerification)
        assertEquals(unverified.otpMessage, otpStep.requireView().findViewById<TextView>(R.id.tv_message)!!.text.toString())
        // Routing to the OTP step also stores the driver's id in prefs, as a string.
        assertEquals("${unverified.id}", prefs.driverId)

        // Each call signs up a fresh complete driver, removes one record, logs in on the same
        // login screen and returns the step that opened.
        fun firstStepFor(change: Driver.() -> Unit): Fragment {
            val d = synchronized(Backend.server) { signedUpDriver().apply(change) }
            login.logInWith(d.email, d.password)
            return signUpStep(login)
        }
        // The order checked: no licence front routes to Step2, no vehicle to Step3, and no
        // insurance to Step4.
        assertTrue(firstStepFor { licenseFront = null } is Step2)
        assertTrue(firstStepFor { vehicle = null } is Step3)
        assertTrue(firstStepFor { insurance = null } is Step4)
    }

    /** A login reply with another error status (here 500) is shown, with a fallback text when it has no message. */
    @Test
    fun loginErrorWithAnotherStatusIsShown() {
        // Each pair holds a JSON reply body and the toast it should produce. The second body has
        // no message, so LOGIN_FAILED is shown instead.
        for ((reply, shown) in listOf(
            """{"error":true,"status_code":500,"message":"Server error."}""" to "Server error.",
            """{"error":true,"status_code":500}""" to LOGIN_FAILED
        )) {
            // Delegation keeps every other repository call real; only loginDriver answers with the
            // parsed reply.
            val answering = object : AppRepository by repository {
                override fun loginDriver(email: String, password: String) =
                    Observable.just(Gson().fromJson(reply, DriverLoginResponse::class.java))
            }
            prefs.selectedLanguage = "ENGLISH"
            val screen = Robolectric.buildActivity(LoginActivity::class.java)
            // The view model is placed in the activity's store before setup. When LoginActivity
            // requests LoginViewModel during creation, ViewModelProvider returns this existing
            // instance backed by the answering repository.
            ViewModelProvider(screen.get().viewModelStore, LoginVMFactory(answering)).get(LoginViewModel::class.java)
            val login = screen.setup().get()
            login.logInWith("ram@example.com", "secret12")
            assertEquals(shown, ShadowToast.getTextOfLatestToast())
            // An error reply never routes to another screen.
            assertEquals(null, shadowOf(login).nextStartedActivity)
        }
    }
}
