/*
 * Covers SignUpActivity's steps and provides helpers the other screen tests use. returnPhoto
 * answers the image cropper, pickDate drives the material date picker, type and tap act on views
 * by id, shown waits for a step fragment, and signUpScreen opens the activity, optionally at a
 * later step. The tests walk the full flow against Backend.server, then check each step's
 * validation, a refused step and its retry, and how the view model passes request failures to its
 * LiveData. Holding the Backend.server lock also makes a request the test triggers wait, so its
 * visible progress bar can be checked.
 */
package com.teltatia.ridemedriver.screens

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.satsuware.usefulviews.LabelledSpinner
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.data.local.source.AppLocalDataSource
import com.teltatia.ridemedriver.data.remote.response.InfoResponse
import com.teltatia.ridemedriver.data.remote.response.SignUpDriverFirstStepResponse
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.entity.UserSignUpInformation
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.repository
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.signedUpDriver
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.texts
import com.teltatia.ridemedriver.ui.activity.signup.SignUpActivity
import com.teltatia.ridemedriver.ui.activity.signup.SignUpViewModel
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step1
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step2
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step3
import com.teltatia.ridemedriver.ui.activity.signup.steps.Step4
import com.teltatia.ridemedriver.ui.activity.signup.steps.StepVerification
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.waitUntil
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ConnectException
import retrofit2.Response

/** Answers the cropper that [activity] opened last with a picked image file, as CropImageActivity would. */
internal fun returnPhoto(activity: Activity, name: String) {
    // The cropper was started for a result. Taking that exact request lets the reply carry its
    // request code back to the screen.
    val request = shadowOf(activity).nextStartedActivityForResult.intent
    assertEquals(CropImageActivity::class.java.name, request.component!!.className)
    // A 256-byte file in the cache directory serves as the image, and its file Uri is returned as
    // the result data.
    val file = File(activity.cacheDir, name).apply { writeBytes(ByteArray(256) { it.toByte() }) }
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

/** Picks [date] (year, zero-based month, day) in the date picker the tap on [button] opened, and presses OK. */
internal fun pickDate(activity: FragmentActivity, button: View, vararg date: Int) {
    // The click shows the picker; idling attaches its fragment so it can be found by tag.
    button.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    val picker = activity.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog
    // Months are zero-based here: a 2 picks March, which is why the stored birth date reads
    // "1995-3-7".
    picker.onDayOfMonthSelected(date[0], date[1], date[2])
    picker.requireView().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok)!!.performClick()
    // Idling runs the OK callback that writes the date into the screen.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * setText replaces whatever the field held, so retyping an id overwrites the earlier value.
 */
internal fun View.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
internal fun View.tap(id: Int) = findViewById<View>(id)!!.performClick()

/** Waits until the sign-up screen shows a step of type [F] and gives its view. */
internal inline fun <reified F : Fragment> SignUpActivity.shown(): View {
    var view: View? = null
    // The wait ends only when frame_sign_up holds an F whose view exists; that view is captured
    // while polling. The wait's label is the step's class name.
    waitUntil("${F::class.simpleName}") {
        (supportFragmentManager.findFragmentById(R.id.frame_sign_up) as? F)?.view.also { view = it } != null
    }
    return view!!
}

/**
 * A step name adds INCOMPLETE_SIGNUP with that step and INCOMPLETE_SIGNUP_MSG set to true. With
 * null, the intent is empty and the activity starts at Step1.
 */
internal fun signUpScreen(step: String? = null): SignUpActivity = Robolectric.buildActivity(
    SignUpActivity::class.java,
    Intent().apply { step?.let { putExtra(Constants.INCOMPLETE_SIGNUP, it); putExtra(Constants.INCOMPLETE_SIGNUP_MSG, true) } }
).setup().get()

@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    /** The full sign-up from Login through every step; the backend then holds the verified driver with all records. */
    @Test
    fun fullSignUpStoresTheDriverWithDocumentsVehicleAndInsurance() {
        // The server is kept in a local so the lock and the driver lookup below use the same
        // object.
        val backend = Backend.server
        val login = loginScreen()
        login.findViewById<View>(R.id.tv_create_new_account)!!.performClick()
        val signUp = login.nextActivity(SignUpActivity::class.java)
        // nanoTime keeps the email and mobile number distinct from other drivers the backend
        // holds.
        val email = "sita${System.nanoTime()}@example.com"
        signUp.shown<Step1>().apply {
            tap(R.id.iv_camera)
            returnPhoto(signUp, "me.jpg")
            type(R.id.et_first_name, "Sita"); type(R.id.et_last_name, "Rai"); type(R.id.et_mobile, "98${System.nanoTime() % 100000000}")
            type(R.id.et_email, email); type(R.id.et_user_name, email.substringBefore('@'))
            type(R.id.et_password, "pass1234"); type(R.id.et_confirm_password, "pass1234")
            // This picks 7 March 1995, because the months are zero-based.
            pickDate(signUp, findViewById(R.id.btn_dob_fragment_step1)!!, 1995, 2, 7)
            // Index 1 of the gender spinner is "Female" and index 1 of the service spinner is
            // "Car", as the final asserts show.
            findViewById<Spinner>(R.id.spinner_signup_gender)!!.setSelection(1)
            findViewById<Spinner>(R.id.spinner_signup_service_type)!!.setSelection(1)
            tap(R.id.checkbox_step1_agree_to_terms_and_condition)
            tap(R.id.btn_sign_up_step1_complete)
        }
        val otpStep = signUp.shown<StepVerification>()
        // The driver is looked up by email once step 1 has reached verification.
        val driver = synchronized(backend) { backend.drivers.values.first { it.email == email } }
        otpStep.apply {
            assertEquals(driver.otpMessage, findViewById<TextView>(R.id.tv_message)!!.text.toString())
            // A resend must replace the code, so the test waits until it differs and then types
            // the new one.
            val first = driver.otp
            tap(R.id.tv_resend_token)
            waitUntil("a new code") { synchronized(backend) { driver.otp != first } }
            type(R.id.firstPinView, synchronized(backend) { driver.otp })
            tap(R.id.bt_verification)
        }
        signUp.shown<Step2>().apply {
            type(R.id.et_licence_number, "LIC-77")
            // Each upload button is paired with the check mark that must appear once its cropped
            // image returns.
            for ((button, check) in listOf(
                R.id.btn_upload_licence_front to R.id.iv_signup_checkbox_licence_front,
                R.id.btn_upload_licence_back to R.id.iv_checkbox_licence_back, R.id.btn_upload_bluebook to R.id.iv_checkbox_bluebook
            )) {
                tap(button)
                // Naming each file after its button id gives every document a distinct name.
                returnPhoto(signUp, "doc$button.jpg")
                assertEquals(View.VISIBLE, findViewById<View>(check)!!.visibility)
            }
            // 4 is May, so the licence expiry is saved as 2030-05-20; 0 is January, so the
            // bluebook expiry is 2031-01-02.
            pickDate(signUp, findViewById(R.id.bt_expiry_date)!!, 2030, 4, 20)
            pickDate(signUp, findViewById(R.id.bt_blue_book_expiry_date)!!, 2031, 0, 2)
            tap(R.id.btn_sign_up_step2_complete)
        }
        signUp.shown<Step3>().apply {
            type(R.id.et_vehicle_number, "BA 3 PA 9"); type(R.id.et_vehicle_color, "Blue")
            // Vehicle-type index 1 is saved as typeId 2.
            findViewById<LabelledSpinner>(R.id.spinner_step3_vehicle_type)!!.spinner.setSelection(1)
            tap(R.id.btn_sign_up_step3_complete)
        }
        signUp.shown<Step4>().apply {
            type(R.id.et_full_name, "Sita Rai"); type(R.id.et_insurance_name, "Everest"); type(R.id.et_policy_number, "POL-9")
            pickDate(signUp, findViewById(R.id.btn_registration_date)!!, 2024, 0, 1)
            pickDate(signUp, findViewById(R.id.btn_expiry_date)!!, 2029, 11, 31)
            tap(R.id.btn_sign_up_step4_complete)
        }
        // The wait checks both that a dialog is showing and that it holds the success text, since
        // an earlier dialog could still be the latest.
        waitUntil("the completion dialog") { ShadowDialog.getLatestDialog()?.isShowing == true &&
            texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(signUp.getString(R.string.sign_up_success)) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the positive click finish the activity.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(signUp.isFinishing)
        // The vehicle step's observer of the local vehicle details ran once and is gone.
        assertFalse(app.kodein.direct.instance<AppLocalDataSource>().getLocalVehicleDetails().hasObservers())
        synchronized(backend) {
            // The birth date from Step1 is stored without zero padding, while the document and
            // insurance dates below are padded.
            assertEquals(listOf("Sita", "1995-3-7", "Female", "Car", true), listOf(driver.firstName, driver.dob, driver.gender, driver.serviceType, driver.verified))
            assertEquals(listOf("LIC-77", "2030-05-20", "2031-01-02"), listOf(driver.licenseNo, driver.licenseExpiryDate, driver.blueBookExpiryDate))
            // Each stored file name must end some key in backend.files, showing that every upload
            // arrived.
            assertTrue(listOf(driver.profileImage, driver.licenseFront, driver.licenseBack, driver.blueBook).all { it != null && backend.files.keys.any { k -> k.endsWith(it) } })
            assertEquals(listOf("BA 3 PA 9", 2, "Blue"), driver.vehicle!!.run { listOf(number, typeId, color) })
            assertEquals(listOf("Sita Rai", "Everest", "POL-9", "2024-01-01", "2029-12-31"), driver.insurance!!.run { listOf(fullName, companyName, policyNo, regDate, expDate) })
        }
    }

    /** Step1 flags each empty required field and the missing photo, and without the terms ticked sends nothing. */
    @Test
    fun step1RequiresFieldsPhotoAndTerms() {
        val signUp = signUpScreen()
        val step = signUp.shown<Step1>()
        // With everything empty, each required field gets its own error and the missing photo is
        // toasted.
        step.tap(R.id.btn_sign_up_step1_complete)
        val required = listOf(
            R.id.et_first_name to R.string.first_name_cannot_be_empty, R.id.et_last_name to R.string.last_name_empty_error,
            R.id.et_mobile to R.string.mobile_empty_error, R.id.et_email to R.string.email_empty_error,
            R.id.et_user_name to R.string.username_empty_error, R.id.et_password to R.string.password_empty_error,
            R.id.et_confirm_password to R.string.password_empty_error
        )
        required.forEach { (id, error) -> assertEquals(signUp.getString(error), step.findViewById<EditText>(id)!!.error) }
        assertEquals(signUp.getString(R.string.upload_profile_image), ShadowToast.getTextOfLatestToast())
        // Each field gets "x" followed by its id modulo 1000, which gives a non-empty value.
        required.forEach { (id, _) -> step.type(id, "x${id % 1000}") }
        step.tap(R.id.iv_camera)
        returnPhoto(signUp, "me.jpg")
        pickDate(signUp, step.findViewById(R.id.btn_dob_fragment_step1)!!, 1990, 0, 1)
        step.tap(R.id.btn_sign_up_step1_complete)
        shadowOf(Looper.getMainLooper()).idle()
        // With the terms unticked, only a toast appears. The hidden progress bar shows no request
        // was sent.
        assertEquals(signUp.getString(R.string.you_have_not_agreed_terms_conditions), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, signUp.findViewById<View>(R.id.progress_bar)!!.visibility)
    }

    /** Step2 names every missing document and date in its dialog, and only those; without the licence number it sends nothing. */
    @Test
    fun step2ListsTheMissingDocuments() {
        // Step2 is opened without Step1, so a real driver id is stored first.
        prefs.driverId = "${signedUpDriver().id}"
        val signUp = signUpScreen(Constants.openStep2)
        val step = signUp.shown<Step2>()
        // The helper taps done and returns the message of the latest alert dialog.
        fun missing(): String {
            step.tap(R.id.btn_sign_up_step2_complete)
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        }
        val names = listOf(R.string.licence_front, R.string.licence_back, R.string.blue_book, R.string.license_expiry_data, R.string.blue_book_expiry_date)
            .map { signUp.getString(it) }
        // With nothing given, all five names follow please_provide, separated by single spaces,
        // and the licence-number field shows its own error.
        assertEquals("${signUp.getString(R.string.please_provide)} ${names.joinToString(" ")}", missing())
        assertEquals(signUp.getString(R.string.enter_license_number), step.findViewById<TextInputLayout>(R.id.text_input_licence_number)!!.error)
        step.tap(R.id.btn_upload_licence_back)
        returnPhoto(signUp, "back.jpg")
        pickDate(signUp, step.findViewById(R.id.bt_expiry_date)!!, 2030, 0, 1)
        // With the licence back and its expiry date supplied, only front, bluebook and bluebook
        // expiry remain, each separated by two spaces.
        assertEquals("${signUp.getString(R.string.please_provide)} ${names[0]}  ${names[2]}  ${names[4]}", missing())
        for (button in listOf(R.id.btn_upload_licence_front, R.id.btn_upload_bluebook)) {
            step.tap(button)
            returnPhoto(signUp, "doc$button.jpg")
        }
        pickDate(signUp, step.findViewById(R.id.bt_blue_book_expiry_date)!!, 2031, 0, 2)
        synchronized(Backend.server) { // a request sent now waits for its answer, with the progress bar shown
            step.tap(R.id.btn_sign_up_step2_complete)
            shadowOf(Looper.getMainLooper()).idle()
            // The licence number is still empty, so nothing is sent. A request sent under the held
            // lock would have left the bar visible.
            assertEquals(View.GONE, signUp.findViewById<View>(R.id.progress_bar)!!.visibility)
        }
    }

    /** A refused vehicle or insurance step hides the progress bar and can be sent again; the retry shows it until its answer. */
    @Test
    fun refusedVehicleAndInsuranceStepsCanBeSentAgain() {
        val driver = signedUpDriver()
        prefs.driverId = "0" // no such driver: the backend refuses the step
        val signUp = signUpScreen(Constants.openStep3)
        val progress = signUp.findViewById<View>(R.id.progress_bar)!!
        val vehicle = signUp.shown<Step3>()
        vehicle.type(R.id.et_vehicle_number, "BA 3 PA 9"); vehicle.type(R.id.et_vehicle_color, "Blue")
        vehicle.tap(R.id.btn_sign_up_step3_complete)
        // Any toast marks the refusal, and idling lets the hiding of the progress bar run.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, progress.visibility)
        // With a real id restored, the same tap succeeds and moves on to Step4.
        prefs.driverId = "${driver.id}"
        vehicle.tap(R.id.btn_sign_up_step3_complete)
        signUp.shown<Step4>().apply {
            // The insurance step is refused in the same way before its retry.
            prefs.driverId = "0"
            type(R.id.et_full_name, "Sita Rai"); type(R.id.et_insurance_name, "Everest"); type(R.id.et_policy_number, "POL-9")
            pickDate(signUp, findViewById(R.id.btn_registration_date)!!, 2024, 0, 1)
            pickDate(signUp, findViewById(R.id.btn_expiry_date)!!, 2029, 11, 31)
            tap(R.id.btn_sign_up_step4_complete)
            waitUntil("the refusal") { progress.visibility == View.GONE }
            prefs.driverId = "${driver.id}"
            synchronized(Backend.server) { // the retry waits for its answer here
                tap(R.id.btn_sign_up_step4_complete)
                shadowOf(Looper.getMainLooper()).idle()
                // The retry blocks on the held lock, so its bar stays visible until the lock is
                // released.
                assertEquals(View.VISIBLE, progress.visibility)
            }
        }
        // Once the lock is released, the retried insurance step completes the sign-up.
        waitUntil("the completion dialog") { ShadowDialog.getLatestDialog()?.isShowing == true &&
            texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(signUp.getString(R.string.sign_up_success)) }
    }

    /** A failed documents request reaches the documents step's stream; an HTTP error without a JSON message still reaches Step1's. */
    @Test
    fun failedRequestsReachTheirSteps() {
        // Step 1 fails with an HTTP 502 that has an empty body, and step 2 fails to connect. Every
        // other call goes to the real repository.
        val failing = object : AppRepository by repository {
            override fun registerDriver(userSignUpInformation: UserSignUpInformation) =
                Observable.error<SignUpDriverFirstStepResponse>(HttpException(Response.error<Any>(502, ResponseBody.create(null, ""))))
            override fun signUpUserSecondStep(id: Int, licenceNumber: String, licenceFront: String, licenceBack: String,
                                              billbook: String, licenseExpiryDate: String, blueBookExpiryDate: String) =
                Observable.error<Result<InfoResponse>>(ConnectException("Failed to connect"))
        }
        // registerDriverSecondStep takes no id argument, so one is stored in prefs first.
        prefs.driverId = "1"
        // The view model is built directly with the failing repository, with no activity involved.
        val viewModel = SignUpViewModel(failing, prefs)
        viewModel.registerDriver(UserSignUpInformation("Sita", "", "Rai", "sita", "sita@example.com", "9800000000",
            "pass1234", "pass1234", "me.jpg", "1995-3-7", "Female", "Car", "", ""))
        viewModel.registerDriverSecondStep("LIC-77", "front.jpg", "back.jpg", "bluebook.jpg", "2030-05-20", "2031-01-02")
        // Idling delivers the failures to the LiveData values read below.
        shadowOf(Looper.getMainLooper()).idle()
        // The body holds no JSON message, so the HTTP error's own text is used; Retrofit gives
        // Response.error() responses that message.
        assertEquals("Response.error()", viewModel.signUpResponse.value?.message)
        // The connection failure's message reaches the second step's stream unchanged.
        assertEquals("Failed to connect", viewModel.signUpSecondStepResponse.value)
    }

    /** Step4 checks its fields in screen order, one error per tap, and sends nothing until both dates are set. */
    @Test
    fun step4ChecksFieldsInOrder() {
        val signUp = signUpScreen(Constants.openStep4)
        val step = signUp.shown<Step4>()
        fun error(id: Int) = step.findViewById<TextInputLayout>(id)!!.error?.toString()
        fun label(id: Int) = step.findViewById<TextView>(id)!!.text.toString()
        // Only the first empty field is flagged on each tap; fields after it stay without an
        // error.
        step.tap(R.id.btn_sign_up_step4_complete)
        assertEquals(listOf(signUp.getString(R.string.enter_insurance_holder_full_name), null), listOf(error(R.id.text_input_full_name), error(R.id.text_input_insurance_name)))
        step.type(R.id.et_full_name, "Sita Rai")
        step.tap(R.id.btn_sign_up_step4_complete)
        assertEquals(listOf(null, signUp.getString(R.string.enter_insurance_company_name), null), listOf(error(R.id.text_input_full_name), error(R.id.text_input_insurance_name), error(R.id.text_policy_number)))
        step.type(R.id.et_insurance_name, "Everest")
        step.tap(R.id.btn_sign_up_step4_complete)
        assertEquals(signUp.getString(R.string.enter_policy_number), error(R.id.text_policy_number))
        step.type(R.id.et_policy_number, "P-1")
        // The expiry label is saved first to show it is left alone while the registration date is
        // missing.
        val expiryLabel = label(R.id.insurance_exp_date_label)
        step.tap(R.id.btn_sign_up_step4_complete)
        // Missing dates are shown by changing the date labels rather than as field errors.
        assertEquals(listOf(signUp.getString(R.string.enter_insurance_registration_date), expiryLabel), listOf(label(R.id.insurance_registartion_date_label), label(R.id.insurance_exp_date_label)))
        pickDate(signUp, step.findViewById(R.id.btn_registration_date)!!, 2024, 0, 1)
        step.tap(R.id.btn_sign_up_step4_complete)
        assertEquals(signUp.getString(R.string.enter_expiry_date), label(R.id.insurance_exp_date_label))
        // Without an expiry date nothing is sent, so the progress bar stays hidden.
        assertEquals(View.GONE, signUp.findViewById<View>(R.id.progress_bar)!!.visibility)
    }
}
