/*
 * Step1 is the first sign-up screen. It collects the driver's names, contact details, credentials,
 * date of birth, gender, service type, referral code and a cropped profile photo, then sends them
 * to the shared SignUpViewModel for registration. onStart sets up the click listeners and spinner
 * adapters, and onClick sends each tap to a handler. The photo goes out through CropImage and
 * comes back in onActivityResult, which stores it in driverProfileImage. The date picker writes
 * both dateOfBirth and the button label. Submitting runs handleOnNextButtonClick, which shows
 * every field error, writes valid fields into the view model's userData and registers only when
 * all required inputs are present.
 */
package com.teltatia.ridemedriver.ui.activity.signup.steps

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.entity.UserSignUpInformation
import com.teltatia.ridemedriver.ui.activity.signup.SignUpVMFactory
import com.teltatia.ridemedriver.ui.activity.signup.SignUpViewModel
import com.teltatia.ridemedriver.ui.activity.viewwebpage.WebViewActivity
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.getTextString
import com.teltatia.ridemedriver.utils.isFalse
import com.teltatia.ridemedriver.utils.isNullOrEmpty
import com.teltatia.ridemedriver.utils.loadImageForm
import com.google.android.material.textfield.TextInputEditText
import com.onesignal.OneSignal
import com.satsuware.usefulviews.LabelledSpinner
import com.theartofdev.edmodo.cropper.CropImage
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import kotlinx.android.synthetic.main.fragment_step1.*

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class Step1 : ScopedFragment(), KodeinAware, View.OnClickListener, LabelledSpinner.OnItemChosenListener {
    override val kodein: Kodein by closestKodein()
    private val signUpViewModelFactory: SignUpVMFactory by instance()
    /**
     * Resolved on first access from the host activity, so this fragment gets the same
     * SignUpViewModel instance that the activity holds; every call on it uses ?. and does nothing
     * if the value is null.
     */
    private val signUpViewModel: SignUpViewModel? by lazy {
        activity?.let { ViewModelProviders.of(it, signUpViewModelFactory)[SignUpViewModel::class.java] }
    }

    /**
     * Uri.EMPTY marks that no photo has been chosen yet; handleOnNextButtonClick refuses to
     * register while it still holds this value.
     */
    private var driverProfileImage = Uri.EMPTY
    private var dateOfBirth: String =""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_step1, container, false)
    }

    /**
     * Runs on every start, so listeners and spinner adapters are set again each time the fragment
     * returns to the foreground; the synthetic views exist by then because onCreateView has
     * inflated the layout.
     */
    override fun onStart() {
        super.onStart()
        handleOnClickResponse()
        handleSpinners()
    }

    private fun handleOnClickResponse() {
        iv_camera.setOnClickListener(this)
        btn_dob_fragment_step1.setOnClickListener(this)

    }

    private fun handleSpinners() {
        val genderAdapter = ArrayAdapter.createFromResource(
            activity!!,
            R.array.gender,
            android.R.layout.simple_spinner_item
        )
        // Specify the layout to use when the list of choices appears
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Apply the adapter to the spinner
        spinner_signup_gender.adapter = genderAdapter

        val serviceTypeAdapter = ArrayAdapter.createFromResource(
            activity!!,
            R.array.services,
            android.R.layout.simple_spinner_item
        )
        // Specify the layout to use when the list of choices appears
        serviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Apply the adapter to the spinner
        spinner_signup_service_type.adapter = serviceTypeAdapter
        // The submit and terms listeners are attached here rather than in handleOnClickResponse,
        // so onClick only reaches all four targets after both setup methods have run.
        btn_sign_up_step1_complete.setOnClickListener(this)
        tv_step1_agree_to_terms_and_conditions.setOnClickListener(this)
    }

    @SuppressLint("NewApi")
    override fun onClick(v: View?) {
        // Matches the tapped view's id against the four wired views; a null view or any other id
        // falls through and does nothing.
        when (v?.id) {
            iv_camera.id -> openCropImageIntent()
            btn_dob_fragment_step1.id -> openCalender()
            btn_sign_up_step1_complete.id -> onStepCompleted()
            tv_step1_agree_to_terms_and_conditions.id -> openWebViewForTermAndCondition()
        }
    }

    private fun openWebViewForTermAndCondition() {
        val intent = Intent(activity!!, WebViewActivity::class.java)
        // WebViewActivity receives the terms URL under the WEB_VIEW_DATA key.
        intent.putExtra(Constants.WEB_VIEW_DATA, Constants.CIRTIFICATE_URL)
        startActivity(intent)
    }

    private fun openCalender() {
        val dateSetListener: DatePickerDialog.OnDateSetListener =
            DatePickerDialog.OnDateSetListener(
                fun(
                    _: DatePickerDialog,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    // The body sets dateOfBirth and the button text only when isFalse runs it for
                    // the combined check on the three picked values.
                    isFalse(isNullOrEmpty(year) && isNullOrEmpty(monthOfYear) && isNullOrEmpty(dayOfMonth)) {

                        // monthOfYear is zero-based
                        dateOfBirth = "$year-${monthOfYear + 1}-$dayOfMonth"

                        btn_dob_fragment_step1.text = dateOfBirth
                    }
                }
            )
        val datePickerDialog = DatePickerDialog.newInstance(dateSetListener)
        datePickerDialog.setOnCancelListener { dialog ->
            dialog.dismiss()
        }
        // VERSION_1 style with white OK and cancel text; the dialog is shown through the
        // activity's fragment manager, so it is hosted by the activity.
        datePickerDialog.version = DatePickerDialog.Version.VERSION_1
        datePickerDialog.setOkColor(Color.parseColor("#ffffff"))
        datePickerDialog.setCancelColor(Color.parseColor("#ffffff"))
        datePickerDialog.show(activity!!.supportFragmentManager, "DatePickerDialog")
    }

    /**
     * None of the checks returns early, so every empty field gets its own error in one pass;
     * registration is gated separately by the photo, field and checkbox conditions further down.
     */
    private fun handleOnNextButtonClick() {
        val userData = signUpViewModel?.userData?.value
        val firstName = getTextString(et_first_name)
        val middleName = getTextString(et_middle_name)
        val lastName = getTextString(et_last_name)
        val mobileNumber = getTextString(et_mobile)
        val email = getTextString(et_email)
        val userName = getTextString(et_user_name)
        val password = getTextString(et_password)
        val confirmPassword = getTextString(et_confirm_password)
        // The date is read back from the button label, which openCalender overwrites with the
        // picked date, so dob is whatever text the button currently shows.
        val dob = btn_dob_fragment_step1.text.toString()
        val referralCode= getTextString(et_referral_code)
        // These branches only mark the button with an error and do not stop the method.
        if (dob == "Select") {
            btn_dob_fragment_step1.error = getString(R.string.provide_dob)
        }else if (isNullOrEmpty(btn_dob_fragment_step1.text)){
            btn_dob_fragment_step1.error = getString(R.string.provide_dob)
        }
        // An unchecked terms box only raises a toast here; the registration branch checks the box
        // again itself.
        if (!checkbox_step1_agree_to_terms_and_condition.isChecked) {
            Toast.makeText(activity!!, getString(R.string.you_have_not_agreed_terms_conditions), Toast.LENGTH_SHORT)
                .show()
        }
        // Middle name and referral code are never checked, so they may be empty and are still sent
        // as they are.
        checkString(firstName, et_first_name, getString(R.string.first_name_cannot_be_empty), userData, "firstName")
        checkString(lastName, et_last_name, getString(R.string.last_name_empty_error), userData, "lastName")
        checkString(mobileNumber, et_mobile, getString(R.string.mobile_empty_error), userData, "mobile")
        checkString(email, et_email, getString(R.string.email_empty_error), userData, "email")
        checkString(userName, et_user_name, getString(R.string.username_empty_error), userData, "userName")
        checkString(password, et_password, getString(R.string.password_empty_error), userData, "password")
        checkString(
            confirmPassword, et_confirm_password, getString(R.string.password_empty_error),
            userData, "confirmPassword"
        )

        // Without a photo the user only sees a toast and no registration happens, even if every
        // field is filled.
        if (driverProfileImage == Uri.EMPTY) {
            val uploadImage = getString(R.string.upload_profile_image)
            showToast(uploadImage)
        } else {
            if ((firstName.isNotEmpty()
                        && lastName.isNotEmpty()
                        && email.isNotEmpty()
                        && mobileNumber.isNotEmpty()
                        && userName.isNotEmpty()
                        && password.isNotEmpty()
                        && confirmPassword.isNotEmpty()
                        && dob != "yyyy-mm-dd")) {
                if (btn_dob_fragment_step1.text.isNotEmpty()&& checkbox_step1_agree_to_terms_and_condition.isChecked){

                    val gender = spinner_signup_gender.selectedItem.toString()
                    val selectedService = spinner_signup_service_type.selectedItem.toString()
                    // The OneSignal subscription user id is included in the sign-up data alongside
                    // the form values.
                    val userSubscriptionId =
                        OneSignal.getPermissionSubscriptionState().subscriptionStatus.userId
                    // The content Uri from the cropper is turned into a file path string before it
                    // is placed in UserSignUpInformation.
                    val driverProfileImagePath = AppUtils.getRealPathFromURI(
                        driverProfileImage,context!!.contentResolver
                    ).toString()
                    val data = UserSignUpInformation(
                        firstName, middleName, lastName, userName, email, mobileNumber,
                        password, confirmPassword, driverProfileImagePath, dob, gender,
                        selectedService, userSubscriptionId, referralCode
                    )
                    // The progress bar is requested before registerDriver starts, so the UI shows
                    // loading for the whole request.
                    signUpViewModel?.showProgressBar()
                    signUpViewModel?.registerDriver(data)
                }

            }
        }
    }

    private fun showToast(uploadImage: String) {
        Toast.makeText(context, uploadImage, Toast.LENGTH_LONG).show()
    }

    /**
     * Either marks the field with errorMessage when string is empty, or copies the value into the
     * matching property of userData. isFrom must be one of the seven keys in the when; any other
     * key, or a null userData, writes nothing. The object inside userData is changed in place and
     * no new value is set on it.
     */
    private fun checkString(
        string: String,
        editText: TextInputEditText,
        errorMessage: String,
        userData: UserSignUpInformation?,
        isFrom: String
    ) {
        if (string.isEmpty()) {
            editText.error = errorMessage
        } else {
            when (isFrom) {
                "firstName" -> userData?.firstName = string
                "lastName" -> userData?.lastName = string
                "email" -> userData?.email = string
                "mobile" -> userData?.mobile = string
                "userName" -> userData?.userName = string
                "password" -> userData?.password = string
                "confirmPassword" -> userData?.confirmPassword = string

            }
        }
    }


    private fun openCropImageIntent() {
        // Launches the cropping activity with this fragment as the target, so its result arrives
        // in this fragment's onActivityResult.
        context?.let { CropImage.activity().start(it, this) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result, whatever its requestCode, goes through handleImageIntent, and the returned
        // Uri replaces driverProfileImage and is loaded into iv_driver.
        driverProfileImage = AppUtils.handleImageIntent(requestCode, resultCode, data)
        iv_driver.loadImageForm(driverProfileImage)
    }

    private fun onStepCompleted() {
        handleOnNextButtonClick()
    }

    /**
     * Empty because the spinner choices are read directly from spinner_signup_gender and
     * spinner_signup_service_type when the form is submitted.
     */
    override fun onNothingChosen(labelledSpinner: View?, adapterView: AdapterView<*>?) {

    }

    override fun onItemChosen(labelledSpinner: View?, adapterView: AdapterView<*>?, itemView: View?, position: Int, id: Long) {

    }

}
