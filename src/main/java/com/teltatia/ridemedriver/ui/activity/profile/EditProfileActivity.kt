/*
 * Lets a driver edit their profile: it shows the stored driver data, collects a new profile photo
 * and document images through a crop screen, and sends the changes through ProfileViewModel.
 * onCreate wires the views, fills the service-type spinner and then subscribes to the stored
 * profile, whose emissions fill the fields through setViews. onClick sets one of four flags before
 * starting the cropper, and onActivityResult reads those flags to store the returned Uri in the
 * matching slot. isProfileEdited is set by image picks, spinner selections and taps on the phone
 * or licence fields, and it decides whether Done sends an update or just closes the screen. Update
 * results and errors arrive through LiveData observers, which hide the progress bar.
 */
package com.teltatia.ridemedriver.ui.activity.profile

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.data.remote.response.DriverLoginData
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.hideView
import com.teltatia.ridemedriver.utils.isTrue
import com.teltatia.ridemedriver.utils.loadImageForm
import com.teltatia.ridemedriver.utils.openImageActivity
import com.teltatia.ridemedriver.utils.showView
import com.theartofdev.edmodo.cropper.CropImage

import kotlinx.android.synthetic.main.activity_edit_profile.*

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * Acts as the click listener for every tappable view and as the spinner's selection listener, so
 * both callbacks branch on the view id.
 */
class EditProfileActivity : ScopedActivity(), KodeinAware, View.OnClickListener
    , AdapterView.OnItemSelectedListener {
    override val kodein by closestKodein()
    private val profileVMFactory: ProfileVMFactory by instance()
    private val prefs: Prefs by instance()
    private lateinit var serviceTypeAdapter: ArrayAdapter<CharSequence>
    // Built on first access, which happens in observeDriverData, using the injected factory;
    // ViewModelProviders keeps the same instance for this activity across configuration changes.
    private val profileViewModel: ProfileViewModel by lazy {
        ViewModelProviders.of(this, profileVMFactory)[ProfileViewModel::class.java]
    }
    // Holds the latest cropper result until onActivityResult copies it into one of the four slots
    // below.
    private var imageUriFromInent: Uri = Uri.EMPTY
    // Each slot stays null until its image is picked; a null slot is sent as a null path at update
    // time, and its view button shows a toast instead of opening an image.
    private var profileUri: Uri? = null
    private var licenceFrontUri: Uri? = null
    private var licenceBackUri: Uri? = null
    private var blueBook: Uri? = null
    // After onClick starts the cropper, exactly one of these four flags is true, which records the
    // slot the next result belongs to.
    private var isProfileUploadButtonClicked: Boolean = false
    private var isLicenceFrontButtonClicked: Boolean = false
    private var isLicenceBackButtonClicked: Boolean = false
    private var isBlueBookButtonClicked: Boolean = false
    // While this is false, Done closes the screen without sending a request.
    private var isProfileEdited = false
    // Starts empty; setViews sets the stored service type and the spinner's selection replaces it.
    private var serviceType: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // initViews must run first because it inflates the layout that the later steps use. The
        // spinner adapter must exist before observeDriverData runs, because setViews reads the
        // lateinit serviceTypeAdapter and would throw if it were still unset.
        initViews()
        handleSpinnerData()
        observeDriverData()
        observeError()

    }

    // Builds the spinner entries from R.array.services and keeps the adapter, so setViews can look
    // up the position of the stored service type.
    private fun handleSpinnerData() {
        serviceTypeAdapter = ArrayAdapter.createFromResource(
            this,
            R.array.services, android.R.layout.simple_spinner_item
        )
        serviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner_profile_service_type.adapter = serviceTypeAdapter

    }

    private fun initViews() {
        setContentView(R.layout.activity_edit_profile)
        toolbar_edit_profile.setNavigationOnClickListener {
            finish()
        }
        iv_edit_profile_image.setOnClickListener(this)
        et_edit_profile_licence_front.setOnClickListener(this)
        et_edit_profile_licence_back.setOnClickListener(this)
        et_edit_profile_blue_book.setOnClickListener(this)
        et_edit_profile_view_licence_front.setOnClickListener(this)
        et_edit_profile_view_licence_back.setOnClickListener(this)
        et_edit_profile_view_blue_book.setOnClickListener(this)
        tv_edit_profile_done.setOnClickListener(this)
        et_edit_profile_phone_number.setOnClickListener(this)
        et_edit_profile_licence_number.setOnClickListener(this)
        spinner_profile_service_type.onItemSelectedListener = this

    }

    // Each of the four upload targets clears the other flags, so only the tapped slot takes the
    // next crop result; each view target opens its picked image if there is one.
    override fun onClick(v: View?) {
        when (v?.id) {
            iv_edit_profile_image.id -> {
                isProfileUploadButtonClicked = true
                isLicenceFrontButtonClicked = false
                isLicenceBackButtonClicked = false
                isBlueBookButtonClicked = false
                openCropImageActivity()
            }
            et_edit_profile_licence_front.id -> {
                isProfileUploadButtonClicked = false
                isLicenceFrontButtonClicked = true
                isLicenceBackButtonClicked = false
                isBlueBookButtonClicked = false
                openCropImageActivity()
            }
            et_edit_profile_licence_back.id -> {
                isProfileUploadButtonClicked = false
                isLicenceFrontButtonClicked = false
                isLicenceBackButtonClicked = true
                isBlueBookButtonClicked = false
                openCropImageActivity()

            }
            et_edit_profile_blue_book.id -> {

                isProfileUploadButtonClicked = false
                isLicenceFrontButtonClicked = false
                isLicenceBackButtonClicked = false
                isBlueBookButtonClicked = true
                openCropImageActivity()

            }
            et_edit_profile_view_licence_front.id -> {
                handleNullableUri(licenceFrontUri)
            }
            et_edit_profile_view_licence_back.id -> {

                handleNullableUri(licenceBackUri)
            }
            et_edit_profile_view_blue_book.id -> {
                handleNullableUri(blueBook)
            }
            // Tapping the phone or licence field counts as an edit even if the text ends up
            // unchanged.
            et_edit_profile_phone_number.id -> {
                isProfileEdited = true
            }
            et_edit_profile_licence_number.id -> {
                isProfileEdited = true

            }

            tv_edit_profile_done.id -> completeUpdateProile()
        }
    }

    // A null Uri means nothing was picked for that slot, so a toast asks for an upload. Otherwise
    // the Uri is turned into a file path and opened, and nothing happens if no path is found.
    private fun handleNullableUri(uri: Uri?) {
        if (uri == null) Toast.makeText(this, "Please upload document.", Toast.LENGTH_SHORT)
            .show()
        else
            AppUtils.getRealPathFromURI(uri, contentResolver)?.let { openImageActivity(it) }
    }

    private fun observeDriverData() {
        // The ViewModel is asked to prepare localDriverProfile before that LiveData is observed;
        // each emission refills the fields.
        profileViewModel.makeDriverProfileObservable()
        profileViewModel.localDriverProfile.observe(this, Observer {
            setViews(it)
        })
    }

    // Assumes that profileImage and prefs.ratings are non-null; the !! operators throw
    // NullPointerException otherwise.
    private fun setViews(driverLoginData: DriverLoginData) {
        iv_edit_profile_image.loadImageForm(driverLoginData.profileImage!!)
        tv_edit_profile_user_name.text =
            "${driverLoginData.firstName} ${driverLoginData.middleName} ${driverLoginData.lastName}"


        et_edit_profile_phone_number.setText(driverLoginData.mobilePrimary.toString())
        et_edit_profile_licence_number.setText(driverLoginData.licenseNo.toString())
        // getPosition matches the stored service type against the spinner entries by equality, so
        // the text must equal an entry in R.array.services.
        serviceType = driverLoginData.serviceType
        spinner_profile_service_type.setSelection(serviceTypeAdapter.getPosition(driverLoginData.serviceType))
        edit_profile_driver_rating.rating = prefs.ratings!!

    }

    private fun openCropImageActivity() {
        // Starting the cropper counts as an edit by itself, whether or not an image comes back.
        isProfileEdited = true
        CropImage.activity()
            .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is copied into whichever slot has its flag set. The flags are not reset here,
        // so a later result goes to the same slot unless onClick changes them first.
        imageUriFromInent = AppUtils.handleImageIntent(requestCode, resultCode, data)
        isTrue(isProfileUploadButtonClicked) {
            profileUri = imageUriFromInent
            iv_edit_profile_image.loadImageForm(profileUri!!)
        }
        isTrue(isLicenceFrontButtonClicked) {
            licenceFrontUri = imageUriFromInent
            et_edit_profile_licence_front.text = getString(R.string.done)
            // Context.getColor(int) needs API 23, so older devices show the done text but keep the
            // default text colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                et_edit_profile_licence_front.setTextColor(
                    getColor(
                        R.color.green
                    )
                )
            }

        }
        isTrue(isLicenceBackButtonClicked) {

            licenceBackUri = imageUriFromInent
            et_edit_profile_licence_back.text = getString(R.string.done)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                et_edit_profile_licence_back.setTextColor(
                    getColor(
                        R.color.green
                    )
                )
            }
        }

        isTrue(isBlueBookButtonClicked) {
            blueBook = imageUriFromInent
            et_edit_profile_blue_book.text = getString(R.string.done)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                et_edit_profile_blue_book.setTextColor(
                    getColor(
                        R.color.green
                    )
                )
            }
        }

    }

    private fun completeUpdateProile() {
        // Only the length is checked: "9876543210" has 10 characters and passes, while "98765" has
        // 5 and shows the toast.
        if (et_edit_profile_phone_number.text.toString().length < 10)
            Toast.makeText(
                this,
                getString(R.string.please_provide_valid_phone),
                Toast.LENGTH_SHORT
            )
                .show()
        else if (isProfileEdited) {

            progress_bar_activity_edit_profile.showView()
            // The current field texts and serviceType are sent, and any document or photo that was
            // not picked goes as a null path.
            profileViewModel.profileUpdateComplete(
                serviceType,
                et_edit_profile_phone_number.text.toString(),
                et_edit_profile_licence_number.text.toString(),
                licenceFrontUri?.let { AppUtils.getRealPathFromURI(it, contentResolver) },
                licenceBackUri?.let { AppUtils.getRealPathFromURI(it, contentResolver) },
                blueBook?.let { AppUtils.getRealPathFromURI(it, contentResolver) },
                profileUri?.let { AppUtils.getRealPathFromURI(it, contentResolver) }
            )
            // The success observer is attached only after a request has been sent, and only once,
            // so it never sees a response before Done nor a previous one again.
            if (!profileViewModel.updateProfileResponse.hasObservers()) observeEditProfileSuccess()
        } else {
            finish()
        }
    }

    private fun observeError() {
        // Any error hides the progress bar shown by completeUpdateProile and shows the message.
        profileViewModel.errorMessage.observe(this, Observer {
            progress_bar_activity_edit_profile.hideView()
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
    }

    private fun observeEditProfileSuccess() {
        profileViewModel.updateProfileResponse.observe(this, Observer {
            progress_bar_activity_edit_profile.hideView()
            // Only a value equal to Constants.SUCCESS closes the screen; any other value is shown
            // as a message and the user stays on the form.
            if (Constants.SUCCESS == it) {
                finish()
            } else {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Branching on the parent id ties the handler to the service-type spinner; the text of the
        // selected entry becomes serviceType, and counts as an edit when it differs from the one
        // shown before (the spinner's first report and setViews' selection are no edits).
        when (parent?.id) {
            spinner_profile_service_type.id -> {
                if (serviceType != "" && parent.getItemAtPosition(position)?.toString() != serviceType) isProfileEdited = true
                serviceType = parent.getItemAtPosition(position)?.toString()
            }

        }

    }

    // If the selection is cleared, serviceType keeps its last value.
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
