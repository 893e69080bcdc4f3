/*
 * Collects the second sign-up step for a driver: a licence number, cropped photos of the licence
 * front, licence back and bluebook, and two expiry dates chosen through a calendar helper. Each
 * upload tap opens the image cropper and raises one of three flags, and the crop result is routed
 * by that flag into one of three Uri fields, which the text labels then use to open a full-screen
 * preview in ImageActivity. The complete button first runs validation, which writes a shared flag
 * and shows a dialog naming what is missing. Only when that flag ends up false are the image
 * paths, licence number and dates passed to the view model.
 */
package com.teltatia.ridemedriver.ui.activity.signup.steps

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.ui.activity.signup.SignUpVMFactory
import com.teltatia.ridemedriver.ui.activity.signup.SignUpViewModel
import com.teltatia.ridemedriver.ui.activity.viewimage.ImageActivity
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.getTextString
import com.teltatia.ridemedriver.utils.isFalse
import com.teltatia.ridemedriver.utils.isTrue
import com.teltatia.ridemedriver.utils.openCalender
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.theartofdev.edmodo.cropper.CropImage

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

@Suppress("IMPLICIT_CAST_TO_ANY")
class Step2 : ScopedFragment(), KodeinAware, View.OnClickListener {

    override val kodein by closestKodein()
    /**
     * Resolved from the closest Kodein container and used only to build the view model below, so
     * the container must be reachable before that first read.
     */
    private val signUpViewModelFactory: SignUpVMFactory by instance()

    private val TAG by lazy { Step2::class.java.simpleName }
    /**
     * Built on first read from the host activity's ViewModel store, so other callers using the
     * same activity and factory get the same instance; the lazy result, null included, is cached
     * after that first read.
     */
    private val signUpViewModel: SignUpViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it, signUpViewModelFactory).get(SignUpViewModel::class.java)
        }
    }

    /**
     * Each upload tap sets exactly one of these to true and clears the other two; onActivityResult
     * reads them later to decide which slot gets the cropped image.
     */
    private var isBluebookButtonClicked = false
    private var isLicenceBackClicked = false
    private var isLicenceFrontButtonClicked = false

    /**
     * Uri.EMPTY marks "not chosen yet", and null marks a cropper run that returned nothing.
     * Validation and the preview taps treat both as missing.
     */
    private var licenceFrontUri: Uri? = Uri.EMPTY
    private var licenceBackUri: Uri? = Uri.EMPTY
    private var bluebookUri: Uri? = Uri.EMPTY

    /**
     * Starts true and is rewritten only by handleIfAnyFieldsAreEmpty; handleSignupComplete reads
     * it straight after that call.
     */
    private var isSignupCredientialsEmpty = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_step2, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Hides the progress bar that handleSignupComplete shows before sending, so returning to
        // this screen does not leave it spinning.
        signUpViewModel!!.hideProgressBar()
        // Runs on every start; each setOnClickListener call replaces the earlier listener, so
        // repeated starts do not stack handlers.
        initOnClickListeners()
    }

    private fun initOnClickListeners() {
        requireView().findViewById<Button>(R.id.btn_upload_licence_front)!!.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_upload_licence_back)!!.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_upload_bluebook)!!.setOnClickListener(this)

        // The date buttons use their own lambdas instead of onClick; the button is passed to
        // openCalender, and validation later counts a date as missing while the button text still
        // equals its placeholder string.
        requireView().findViewById<Button>(R.id.bt_expiry_date)!!.setOnClickListener {
            openCalender(
                requireView().findViewById(R.id.bt_expiry_date),
                activity!!
            )
        }
        requireView().findViewById<Button>(R.id.bt_blue_book_expiry_date)!!.setOnClickListener {
            openCalender(
                requireView().findViewById(R.id.bt_blue_book_expiry_date),
                activity!!
            )
        }


        requireView().findViewById<TextView>(R.id.tv_signup_licence_front)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_signup_licence_back)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_signup_bluebook)!!.setOnClickListener(this)

        requireView().findViewById<MaterialButton>(R.id.btn_sign_up_step2_complete)!!.setOnClickListener(this)

    }

    /**
     * Each branch compares the tapped view's id with an id looked up from the layout, so every
     * target must exist in fragment_step2 or the !! throws. For example, tapping the licence back
     * button opens the cropper and leaves only isLicenceBackClicked true.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            requireView().findViewById<Button>(R.id.btn_upload_licence_front)!!.id -> {
                // Setting the flags after starting the cropper still works, because the result
                // only arrives in onActivityResult after this handler has returned.
                openCropImageIntent()
                isLicenceFrontButtonClicked = true
                isLicenceBackClicked = false
                isBluebookButtonClicked = false
            }

            requireView().findViewById<Button>(R.id.btn_upload_licence_back)!!.id -> {
                openCropImageIntent()
                isLicenceFrontButtonClicked = false
                isLicenceBackClicked = true
                isBluebookButtonClicked = false
            }

            requireView().findViewById<Button>(R.id.btn_upload_bluebook)!!.id -> {
                openCropImageIntent()
                isLicenceFrontButtonClicked = false
                isLicenceBackClicked = false
                isBluebookButtonClicked = true
            }

            requireView().findViewById<TextView>(R.id.tv_signup_licence_front)!!.id -> {
                // A preview opens only once a crop result is stored; the Uri is turned into a file
                // path, and that path is what ImageActivity receives as its extra.
                if (licenceFrontUri != null && licenceFrontUri != Uri.EMPTY) {
                    startActivity(
                        Intent(context, ImageActivity::class.java)
                            .putExtra(
                                Constants.IMAGE_ACTIVITY_INTENT,
                                AppUtils.getRealPathFromURI(licenceFrontUri, activity!!.contentResolver)
                            )
                    )
                }
            }

            requireView().findViewById<TextView>(R.id.tv_signup_licence_back)!!.id -> {
                if (licenceBackUri != null && licenceBackUri != Uri.EMPTY) {
                    startActivity(
                        Intent(context, ImageActivity::class.java)
                            .putExtra(
                                Constants.IMAGE_ACTIVITY_INTENT,
                                AppUtils.getRealPathFromURI(licenceBackUri, activity!!.contentResolver)
                            )
                    )
                }
            }
            requireView().findViewById<TextView>(R.id.tv_signup_bluebook)!!.id -> {
                if (bluebookUri != null && bluebookUri != Uri.EMPTY) {
                    startActivity(
                        Intent(context, ImageActivity::class.java)
                            .putExtra(
                                Constants.IMAGE_ACTIVITY_INTENT,
                                AppUtils.getRealPathFromURI(bluebookUri, activity!!.contentResolver)
                            )
                    )
                }
            }

            // Validation and the upload request both start here, in handleSignupComplete.
            requireView().findViewById<MaterialButton>(R.id.btn_sign_up_step2_complete)!!.id -> {
                handleSignupComplete()
            }
        }
    }

    private fun openCropImageIntent() {
        // Passing this fragment makes the crop result come back to this fragment's
        // onActivityResult. With no context nothing is launched, yet onClick still changes the
        // flags.
        context?.let { CropImage.activity().start(it, this) }
    }

    /**
     * One callback serves all three upload buttons, so the flag set just before the cropper opened
     * decides which slot gets the result. A cancelled or failed crop leaves that slot and its
     * checkbox as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val resultUri: Uri? = AppUtils.handleImageIntent(requestCode, resultCode, data)
        // Only Uri.EMPTY ends early; a null result goes on and is stored in the flagged slot,
        // where validation counts it as missing, while the checkmark is left unchanged.
        if (resultUri == Uri.EMPTY) return

        // isTrue runs its block only when the flag is true, and since at most one flag is set, at
        // most one of these three blocks changes a slot.
        isTrue(isLicenceFrontButtonClicked) {
            licenceFrontUri = resultUri
            if (licenceFrontUri != null) {
                // Only shows the checkmark, never hides it.
                isFalse(requireView().findViewById<ImageView>(R.id.iv_signup_checkbox_licence_front)!!.visibility == View.VISIBLE) {
                    requireView().findViewById<ImageView>(R.id.iv_signup_checkbox_licence_front)!!.visibility =
                        View.VISIBLE
                }
            }

        }
        isTrue(isLicenceBackClicked) {
            licenceBackUri = resultUri
            if (licenceBackUri != null) {
                isFalse(requireView().findViewById<ImageView>(R.id.iv_checkbox_licence_back)!!.visibility == View.VISIBLE) {
                    requireView().findViewById<ImageView>(R.id.iv_checkbox_licence_back)!!.visibility =
                        View.VISIBLE
                }
            }

        }
        isTrue(isBluebookButtonClicked) {
            bluebookUri = resultUri
            if (bluebookUri != null) {
                isFalse(requireView().findViewById<ImageView>(R.id.iv_checkbox_bluebook)!!.visibility == View.VISIBLE) {
                    requireView().findViewById<ImageView>(R.id.iv_checkbox_bluebook)!!.visibility =
                        View.VISIBLE
                }
            }

        }
    }

    private fun handleSignupComplete() {

        // Must come first: it rewrites isSignupCredientialsEmpty, and the check just below reads
        // that new value.
        handleIfAnyFieldsAreEmpty()

        isFalse(isSignupCredientialsEmpty) {
            val licenseNumberInput =
                requireView().findViewById<TextInputEditText>(R.id.et_licence_number)!!.getTextString()
            // The three images are sent as file paths taken from their content Uris, not as the
            // Uris themselves.
            val licenseFrontFileImage = AppUtils.getRealPathFromURI(licenceFrontUri, context!!.contentResolver).toString()
            val licenseBackFileImage = AppUtils.getRealPathFromURI(licenceBackUri, context!!.contentResolver).toString()
            val bluebookFileImage = AppUtils.getRealPathFromURI(bluebookUri, context!!.contentResolver).toString()
            val expiryDate = requireView().findViewById<Button>(R.id.bt_expiry_date)!!.text.toString()
            val blueBookExpiryDate = requireView().findViewById<Button>(R.id.bt_blue_book_expiry_date)!!.text.toString()
            // Shown before the request is made; in the shown code, onStart is what hides it again.
            signUpViewModel!!.showProgressBar()
            signUpViewModel?.registerDriverSecondStep(
                licenseNumberInput,
                licenseFrontFileImage,
                licenseBackFileImage,
                bluebookFileImage,
                expiryDate,
                blueBookExpiryDate
            )
        }

    }

    /**
     * Flags missing input in two ways: a blank licence number gets an error on its
     * TextInputLayout, while missing images and dates are gathered into one dialog message.
     */
    private fun handleIfAnyFieldsAreEmpty() {

        // for licence number
        if (requireView().findViewById<TextInputEditText>(R.id.et_licence_number)!!.text.isNullOrBlank()) {
            // This error is set when the number is blank, but nothing here clears it once the
            // field is filled.
            requireView().findViewById<TextInputLayout>(R.id.text_input_licence_number)!!.error =
                getString(
                    R.string.enter_license_number
                )
            isSignupCredientialsEmpty = true
        }

        // for licence front image
        val missingLicenceFront =
            if (licenceFrontUri == Uri.EMPTY || licenceFrontUri == null) {
                isSignupCredientialsEmpty = true
                getString(R.string.licence_front)
            } else {
                ""
            }

        // for licence back image
        val missingLicenceBack =
            if (licenceBackUri == Uri.EMPTY || licenceBackUri == null) {
                isSignupCredientialsEmpty = true
                getString(R.string.licence_back)
            } else {
                ""
            }

        // for blue book image
        val missingBluebook =
            if (bluebookUri == Uri.EMPTY || bluebookUri == null) {
                isSignupCredientialsEmpty = true
                getString(R.string.blue_book)
            } else {
                ""
            }
        val missingLicenceExpiry =
            if (requireView().findViewById<Button>(R.id.bt_expiry_date)!!.text == getString(R.string.license_expiry_data)
            ) {
                isSignupCredientialsEmpty = true
                getString(R.string.license_expiry_data)
            } else {
                ""
            }
        val missingBluebookExpiry =
            if (requireView().findViewById<Button>(R.id.bt_blue_book_expiry_date)!!.text == getString(R.string.blue_book_expiry_date)
            ) {
                isSignupCredientialsEmpty = true
                getString(R.string.blue_book_expiry_date)
            } else {
                ""
            }

        // Each missing item gives its label and each present one gives an empty string, joined by
        // single spaces. For example, with only the licence back missing the result is a space,
        // that label, then three spaces.
        val missingFields =
            "$missingLicenceFront $missingLicenceBack $missingBluebook $missingLicenceExpiry $missingBluebookExpiry"

        // any image or expiry date still missing
        if (licenceFrontUri == Uri.EMPTY
            || licenceFrontUri == null
            || licenceBackUri == Uri.EMPTY
            || licenceBackUri == null
            || bluebookUri == Uri.EMPTY
            || bluebookUri == null
            || requireView().findViewById<Button>(R.id.bt_expiry_date)!!.text == getString(R.string.license_expiry_data)
            || requireView().findViewById<Button>(R.id.bt_blue_book_expiry_date)!!.text == getString(R.string.blue_book_expiry_date)
        ) {

            isSignupCredientialsEmpty = true

            // The title, message and button all come from string resources, and the OK button only
            // dismisses the dialog.
            AlertDialog.Builder(context)
                .setTitle(getString(R.string.error))
                .setMessage("${getString(R.string.please_provide)} $missingFields")
                .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                .show()
        } else { // if everything is fine
            // Only this branch clears the flag; it stays true from the start until every image and
            // both dates pass, and a blank licence number keeps it set.
            isSignupCredientialsEmpty = requireView().findViewById<TextInputEditText>(R.id.et_licence_number)!!.text.isNullOrBlank()
        }
    }


}
