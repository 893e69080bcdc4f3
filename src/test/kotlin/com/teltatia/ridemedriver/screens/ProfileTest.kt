/*
 * Tests ProfileActivity and EditProfileActivity for a logged-in driver. The first test checks that
 * the profile shows stored and server data and opens its linked screens. The second checks that
 * edits reach the backend's driver record. The third checks that a refused profile request ends in
 * the view model's errorMessage rather than in RxJava's global error handler. text reads a
 * TextView's current text. opened takes the next started intent and checks its target, consuming
 * it so each tap is matched to its own start.
 */
package com.teltatia.ridemedriver.screens

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.giveProfilePicture
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.ui.activity.TermsAndConditionsActivity
import com.teltatia.ridemedriver.ui.activity.changepassword.ChangePasswordActivity
import com.teltatia.ridemedriver.ui.activity.profile.EditProfileActivity
import com.teltatia.ridemedriver.ui.activity.profile.ProfileActivity
import com.teltatia.ridemedriver.ui.activity.viewimage.ImageActivity
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.waitUntil
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

/** The screen [activity] started last, checked to be [type]. */
private fun opened(activity: Activity, type: Class<*>): Intent =
    shadowOf(activity).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /** The profile shows the stored vehicle and insurance and the server's profile; documents, links and the language toggle work. */
    @Test
    fun profileShowsTheDriverAndItsLinks() {
        val driver = logIn()
        // The driver gets a profile picture so the profile image has something to load.
        giveProfilePicture(driver)
        prefs.selectedLanguage = "ENGLISH"
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Gender is polled because it is filled from the server's profile reply, which arrives
        // after setup.
        waitUntil("the server's profile") { profile.text(R.id.profile_gender) == driver.gender }
        waitUntil("the server's photo") { profile.findViewById<ImageView>(R.id.profile_image)!!.drawable != null }
        assertEquals(
            listOf("Ram  Thapa", driver.mobile, driver.email, driver.licenseNo, driver.vehicle!!.number, "Bike", driver.insurance!!.policyNo),
            listOf(R.id.tv_profile_name, R.id.profile_phonenumber, R.id.profile_email, R.id.profile_licence_number,
                R.id.profile_vehicle_number, R.id.profile_vehicle_type, R.id.profile_insurance_policy_number).map { profile.text(it) }
        )
        // With English chosen, the label shows English and the button offers नेपाली; after the
        // toggle the two swap.
        assertEquals(listOf("English", "नेपाली"), listOf(profile.text(R.id.language_name), profile.text(R.id.btn_change_language)))
        profile.findViewById<View>(R.id.profile_bluebook)!!.performClick()
        // The bluebook viewer receives DOCUMENTS_URL followed by the stored file name, in the
        // IMAGE_ACTIVITY_INTENT extra.
        assertEquals(Constants.DOCUMENTS_URL + driver.blueBook, opened(profile, ImageActivity::class.java).getStringExtra(Constants.IMAGE_ACTIVITY_INTENT))
        profile.findViewById<View>(R.id.mcv_profile_change_password)!!.performClick()
        opened(profile, ChangePasswordActivity::class.java)
        profile.findViewById<View>(R.id.mcv_terms_and_conditions)!!.performClick()
        opened(profile, TermsAndConditionsActivity::class.java)
        profile.findViewById<View>(R.id.tv_edit_profile)!!.performClick()
        opened(profile, EditProfileActivity::class.java)
        // The toggle stores NEPALI and finishes the screen, which then restarts.
        profile.findViewById<View>(R.id.btn_change_language)!!.performClick()
        assertEquals("NEPALI", prefs.selectedLanguage)
        assertTrue(profile.isFinishing)
        val restarted = profile.nextActivity(ProfileActivity::class.java)
        assertEquals(listOf("नेपाली", "English"), listOf(restarted.text(R.id.language_name), restarted.text(R.id.btn_change_language)))
    }

    /** A short phone is refused; new phone, licence number, service type, photo and licence front reach the backend. */
    @Test
    fun editedProfileReachesTheBackend() {
        val driver = logIn()
        prefs.selectedLanguage = "ENGLISH"
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val view = edit.window.decorView
        // The old photo and licence front are captured under the lock so the saved values can be
        // shown to differ.
        val (oldPhoto, oldFront) = synchronized(Backend.server) { driver.profileImage to driver.licenseFront }
        // Waiting for the stored phone number first means later typing cannot be overwritten when
        // the stored profile arrives.
        waitUntil("the stored profile") { edit.text(R.id.et_edit_profile_phone_number) == driver.mobile }
        view.tap(R.id.et_edit_profile_phone_number)
        // Nine digits are refused; the ten-digit number below is accepted.
        view.type(R.id.et_edit_profile_phone_number, "981234567")
        view.tap(R.id.tv_edit_profile_done)
        assertEquals(edit.getString(R.string.please_provide_valid_phone), ShadowToast.getTextOfLatestToast())
        view.type(R.id.et_edit_profile_phone_number, "9812345678")
        view.type(R.id.et_edit_profile_licence_number, "LIC-NEW")
        // Service type index 1 is saved as "Car".
        view.findViewById<Spinner>(R.id.spinner_profile_service_type)!!.setSelection(1)
        view.tap(R.id.iv_edit_profile_image)
        returnPhoto(edit, "new-me.jpg")
        // Viewing the licence front before one is uploaded only toasts.
        view.tap(R.id.et_edit_profile_view_licence_front)
        assertEquals("Please upload document.", ShadowToast.getTextOfLatestToast())
        view.tap(R.id.et_edit_profile_licence_front)
        returnPhoto(edit, "new-front.jpg")
        // After an upload, the licence-front field's text becomes the done string.
        assertEquals(edit.getString(R.string.done), edit.text(R.id.et_edit_profile_licence_front))
        view.tap(R.id.et_edit_profile_view_licence_front)
        // The viewer now opens the new local file rather than a server URL.
        assertTrue(opened(edit, ImageActivity::class.java).getStringExtra(Constants.IMAGE_ACTIVITY_INTENT)!!.endsWith("new-front.jpg"))
        view.tap(R.id.tv_edit_profile_done)
        waitUntil("the screen to close") { edit.isFinishing }
        synchronized(Backend.server) {
            assertEquals(listOf("9812345678", "LIC-NEW", "Car"), listOf(driver.mobile, driver.licenseNo, driver.serviceType))
            assertNotEquals(oldPhoto, driver.profileImage)
            assertNotEquals(oldFront, driver.licenseFront)
            // Documents that were not edited keep their earlier names.
            assertEquals(listOf("back.jpg", "bluebook.jpg"), listOf(driver.licenseBack, driver.blueBook))
            // The local driver copy also takes the new photo, prefixed with DRIVER_PROFILE_URL.
            assertEquals(Constants.DRIVER_PROFILE_URL + driver.profileImage, prefs.driverData!!.profileImage)
        }
    }

    /** A refused profile request (a session the server no longer accepts) is handled, not left to RxJava's crash handler. */
    @Test
    fun refusedProfileRequestIsHandled() {
        logIn()
        // An access token the backend does not accept makes the profile request fail.
        prefs.accessToken = "expired"
        val uncaught = mutableListOf<Throwable>()
        // This collects any error that reaches RxJava's global handler; the finally block restores
        // the default handler for later tests.
        RxJavaPlugins.setErrorHandler { uncaught += it }
        try {
            val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
            // The wait ends on either outcome, so the asserts below report which one happened
            // instead of timing out.
            waitUntil("the refusal") { uncaught.isNotEmpty() || profile.viewModel.errorMessage.value != null }
            assertEquals(listOf<Throwable>(), uncaught)
            assertEquals(Constants.SOMETHING_WENT_WRONG, profile.viewModel.errorMessage.value)
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
