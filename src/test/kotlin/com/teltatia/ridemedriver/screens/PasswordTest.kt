/*
 * Covers the forgotten-password flow, where ForgotPasswordActivity requests a code and NewPassword
 * spends it, and the logged-in ChangePasswordActivity. Views are driven through the type and tap
 * extensions defined with the sign-up tests. Backend state such as resetCode and password is read
 * under the Backend.server lock. Each flow checks validation toasts or field errors first, then a
 * backend refusal, then a success that changes the password stored on the backend.
 */
package com.teltatia.ridemedriver.screens

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.signedUpDriver
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.changepassword.ChangePasswordActivity
import com.teltatia.ridemedriver.ui.activity.forgotpassword.ForgotPasswordActivity
import com.teltatia.ridemedriver.ui.activity.forgotpassword.NewPassword
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PasswordTest {
    /** The email gets a reset code, the code and the new password twice change it, and login works with it. */
    @Test
    fun forgottenPasswordIsResetWithTheCode() {
        val driver = signedUpDriver()
        val login = loginScreen()
        login.findViewById<View>(R.id.tv_forgot_password_activity_login)!!.performClick()
        val forgot = login.nextActivity(ForgotPasswordActivity::class.java)
        forgot.window.decorView.type(R.id.et_email_activity_forgot_password, driver.email)
        forgot.window.decorView.tap(R.id.btn_done_activity_forgot_password)
        // The forgot screen starts NewPassword only after the backend answers.
        // peekNextStartedActivity leaves the intent in place so nextActivity can take it next.
        waitUntil("the code screen") { shadowOf(forgot).peekNextStartedActivity() != null }
        val screen = forgot.nextActivity(NewPassword::class.java)
        val newPassword = screen.window.decorView
        // The code is read straight from the backend's driver record.
        newPassword.type(R.id.pinView, synchronized(Backend.server) { driver.resetCode!! })
        // The second and third pin views hold the new password and its confirmation.
        newPassword.type(R.id.SecondPinView, "fresh789"); newPassword.type(R.id.thirdPinView, "fresh789")
        newPassword.tap(R.id.bt_verification)
        waitUntil("the login screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(screen.getString(R.string.password_changes_success), ShadowToast.getTextOfLatestToast())
        val again = screen.nextActivity(LoginActivity::class.java)
        again.logInWith(driver.email, "fresh789")
        // Logging in with the new password routing to the map shows the backend accepted the
        // change.
        assertEquals(MapsActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    /** NewPassword wants all three fields and matching passwords; a wrong code and any other refusal are shown. */
    @Test
    fun newPasswordChecksFieldsMatchAndCode() {
        // Reading Backend.server initializes the Backend object before the screen is built.
        // Nothing else in this test touches it first.
        Backend.server
        val screen = Robolectric.buildActivity(NewPassword::class.java).setup().get()
        val view = screen.window.decorView
        // With all three fields empty, one toast covers them all.
        view.tap(R.id.bt_verification)
        assertEquals(screen.getString(R.string.enter_all_fields), ShadowToast.getTextOfLatestToast())
        // The two passwords differ only in their last character, so the match check fails before
        // any request is sent.
        view.type(R.id.pinView, "0999"); view.type(R.id.SecondPinView, "fresh789"); view.type(R.id.thirdPinView, "fresh780")
        view.tap(R.id.bt_verification)
        assertEquals(screen.getString(R.string.password_dont_match), ShadowToast.getTextOfLatestToast())
        // Only the confirmation is corrected, so the next tap reaches the backend with a code it
        // refuses.
        view.type(R.id.thirdPinView, "fresh789")
        view.tap(R.id.bt_verification)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.invalid_otp_code) }
        // A refused code starts no activity.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        view.type(R.id.SecondPinView, "   "); view.type(R.id.thirdPinView, "   ") // the backend refuses a blank password (422)
        view.tap(R.id.bt_verification)
        // This refusal is shown as the generic SOMETHING_WENT_WRONG text, unlike the invalid-code
        // message above.
        waitUntil("the other refusal") { ShadowToast.getTextOfLatestToast() == Constants.SOMETHING_WENT_WRONG }
    }

    /** The three fields and the confirm dialog change the logged-in driver's password. */
    @Test
    fun changePasswordAfterConfirming() {
        val driver = logIn()
        // A language is chosen so the screen is built without the language dialog.
        prefs.selectedLanguage = "ENGLISH"
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val view = screen.window.decorView
        view.type(R.id.et_old_password_activity_change_password, driver.password)
        view.type(R.id.et_new_password_activity_change_password, "changed7")
        view.type(R.id.et_confirm_new_password_activity_change_password, "changed7")
        view.tap(R.id.btn_done_activity_change_password)
        // The confirmation dialog appears only after the three fields pass their checks.
        confirm(screen, DialogInterface.BUTTON_POSITIVE)
        waitUntil("the screen to close") { screen.isFinishing }
        assertEquals(screen.getString(R.string.done), ShadowToast.getTextOfLatestToast())
        // The backend's stored password is now the new one.
        assertEquals("changed7", synchronized(Backend.server) { driver.password })
    }

    /** Empty fields and a mismatch are flagged without asking; "no" sends nothing; a wrong current password is shown. */
    @Test
    fun changePasswordChecksFieldsMismatchAndCurrentPassword() {
        val driver = logIn()
        prefs.selectedLanguage = "ENGLISH"
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val view = screen.window.decorView
        val fields = listOf(
            R.id.et_old_password_activity_change_password, R.id.et_new_password_activity_change_password,
            R.id.et_confirm_new_password_activity_change_password
        )
        // Returns each field's error text, or null, in the same order as fields.
        fun errors() = fields.map { view.findViewById<EditText>(it)!!.error?.toString() }
        view.tap(R.id.btn_done_activity_change_password)
        // One tap on empty fields flags all three fields at once.
        assertEquals(listOf(R.string.please_provide_old_password, R.string.please_provide_new_password, R.string.please_confirm_new_password).map { screen.getString(it) }, errors())
        view.type(fields[0], "wrong-one"); view.type(fields[1], "changed7"); view.type(fields[2], "changed8")
        view.tap(R.id.btn_done_activity_change_password)
        // A mismatch flags both the new and the confirm field. The filled old field is dropped
        // from the comparison.
        assertEquals(List(2) { screen.getString(R.string.password_dont_match) }, errors().drop(1))
        // No dialog exists yet, because the checks failed before the confirmation step.
        assertEquals(null, ShadowDialog.getLatestDialog())
        view.type(fields[2], "changed7")
        view.tap(R.id.btn_done_activity_change_password)
        confirm(screen, DialogInterface.BUTTON_NEGATIVE)
        // Choosing "no" leaves the progress bar hidden, meaning no request started.
        assertEquals(View.GONE, view.findViewById<View>(R.id.progress_bar_activity_change_password)!!.visibility)
        view.tap(R.id.btn_done_activity_change_password)
        confirm(screen, DialogInterface.BUTTON_POSITIVE)
        // This wait passes only when the backend's refusal text is toasted as it is.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "The current password is incorrect." }
        assertFalse(screen.isFinishing)
        // The driver keeps its starting password, and the screen stays open.
        assertEquals("secret12", synchronized(Backend.server) { driver.password })
    }

    /**
     * The method fails if the latest dialog is not the change-password question, so a stray dialog
     * is never clicked by mistake. It idles the main looper after the click so the work the click
     * posts runs before the caller asserts.
     */
    private fun confirm(screen: ChangePasswordActivity, button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(dialog.window!!.decorView).contains(screen.getString(R.string.are_you_sre_to_change_password)))
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
