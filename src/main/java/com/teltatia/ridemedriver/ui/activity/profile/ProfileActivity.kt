/*
 * Shows a driver's profile screen: personal details, licence number and document links, vehicle
 * and insurance details, rating and the current app language. onCreate sets the layout, wires
 * clicks and registers LiveData observers on a ProfileViewModel. Then each onResume asks that view
 * model to reload vehicle, insurance and profile data, so the observers repaint the views.
 * Document file names from the latest profile are kept in fields and joined to a base URL when a
 * document is tapped. Switching language writes Prefs and the shared view model, then recreates
 * the screen so the flag and labels follow the new choice.
 */
package com.teltatia.ridemedriver.ui.activity.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.data.remote.response.DriverLoginData
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.ui.activity.MapsActivity
import com.teltatia.ridemedriver.ui.activity.TermsAndConditionsActivity
import com.teltatia.ridemedriver.ui.activity.changepassword.ChangePasswordActivity
import com.teltatia.ridemedriver.ui.activity.viewimage.ImageActivity
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.loadImageForm
import com.teltatia.ridemedriver.utils.getStringResource
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class ProfileActivity : ScopedActivity(), KodeinAware, View.OnClickListener {

    val TAG: String by lazy {
        ProfileActivity::class.java.simpleName
    }

    private val prefs: Prefs by instance()
    /**
     * These three hold document file names taken from the newest profile emission by
     * setRequiredImage; onClick appends them to Constants.DOCUMENTS_URL when a document row is
     * tapped.
     */
    var licenceFront: String = ""
    var licenceBack: String = ""
    var blueBook: String = ""
    override val kodein: Kodein by closestKodein()
    val viewModelFactory: ProfileVMFactory by instance()
    private val sharedVMFactory: SharedVMFactory by instance()
    /**
     * Both view models are built lazily on first use, scoped to this activity, through factories
     * injected from the closest Kodein container.
     */
    private val sharedViewModel: SharedViewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory).get(SharedViewModel::class.java)
    }
    val viewModel: ProfileViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)
    }


    /**
     * initViews must run before the observe calls, because every observer and observePrefLanguage
     * look up views in the layout that initViews sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.showLog(TAG, "onCreate()")
        initViews()
        observePrefLanguage()
        observeRemoteProfile()
        observeVehicleDetails()
        observeInsuranceDetails()

    }

    /**
     * Runs after onCreate and on every return to the screen, so the observers registered in
     * onCreate receive fresh vehicle, insurance and profile data each time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.apply {
            makeVehicleDetailsObservable()
            makeInsuranceDetailsObservable()
            getProfileDetails()
        }

    }

    /**
     * The default back handling finishes this screen, and MapsActivity is then started explicitly,
     * matching the toolbar navigation button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, MapsActivity::class.java))
    }

    private fun initViews() {
        AppUtils.showLog(TAG, "initViews()")
        setContentView(R.layout.activity_profile)
        findViewById<TextView>(R.id.tv_edit_profile)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.profile_licence_front)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.profile_licence_back)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.profile_bluebook)!!.setOnClickListener(this)
        findViewById<MaterialButton>(R.id.btn_change_language)!!.setOnClickListener(this)
        findViewById<MaterialCardView>(R.id.mcv_profile_change_password)!!.setOnClickListener(this)
        findViewById<MaterialCardView>(R.id.mcv_terms_and_conditions)!!.setOnClickListener(this)

        // Toolbar navigation closes the profile and opens MapsActivity, the same destination as
        // the back button.
        findViewById<Toolbar>(R.id.toolbar_profile)!!.setNavigationOnClickListener {
            finish()
            startActivity(Intent(this, MapsActivity::class.java))
        }
    }

    /**
     * The clicked view's id is matched against ids looked up in the current layout; a null view or
     * an unlisted id matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        AppUtils.showLog(TAG, "onClick()")
        when (v?.id) {
            findViewById<TextView>(R.id.tv_edit_profile)!!.id -> {
                startActivity(Intent(this, EditProfileActivity::class.java))
            }
            findViewById<TextView>(R.id.profile_licence_front)!!.id -> {
                startImageViewingActivity(Constants.DOCUMENTS_URL + licenceFront)
            }
            findViewById<TextView>(R.id.profile_licence_back)!!.id -> {
                startImageViewingActivity(Constants.DOCUMENTS_URL + licenceBack)
            }
            findViewById<TextView>(R.id.profile_bluebook)!!.id -> {
                startImageViewingActivity(Constants.DOCUMENTS_URL + blueBook)
            }
            findViewById<MaterialCardView>(R.id.mcv_profile_change_password)!!.id -> {
                ChangePasswordActivity.startActivity(this)
            }
            findViewById<MaterialButton>(R.id.btn_change_language)!!.id -> {
                changeLanguage()
            }
            findViewById<MaterialCardView>(R.id.mcv_terms_and_conditions)!!.id -> {
                TermsAndConditionsActivity.startActivity(this)
            }

        }
    }

    /**
     * Toggles between the two stored values; for example "NEPALI" becomes "ENGLISH", is pushed to
     * the shared view model, and the screen restarts. Any other stored value matches neither
     * branch and the tap does nothing.
     */
    private fun changeLanguage() {
        when (prefs.selectedLanguage) {
            "NEPALI" -> {
                prefs.selectedLanguage = "ENGLISH"
                sharedViewModel.chooseLanguage("ENGLISH")
                restartActivity()
            }
            "ENGLISH" -> {
                prefs.selectedLanguage = "NEPALI"
                sharedViewModel.chooseLanguage("NEPALI")
                restartActivity()
            }
        }
    }


    /**
     * Reuses the intent that launched this screen. Finishing and starting it again makes onCreate
     * rerun, so observePrefLanguage reads the new preference.
     */
    private fun restartActivity() {
        val intent: Intent = intent
        finish()
        startActivity(intent)
    }


    /**
     * The full image address goes to ImageActivity under the Constants.IMAGE_ACTIVITY_INTENT extra
     * key.
     */
    private fun startImageViewingActivity(imageSource: String) {
        val intent = Intent(this, ImageActivity::class.java)
        intent.putExtra(Constants.IMAGE_ACTIVITY_INTENT, imageSource)
        startActivity(intent)
    }

    /*
    observe locally stored insurance data
     */
    private fun observeInsuranceDetails() {
        // Each emission overwrites all five insurance text views with that record's values.
        viewModel.localInsuranceDetails.observe(this, Observer {
            findViewById<TextView>(R.id.profile_insurance_full_name)!!.text = it.fullName
            findViewById<TextView>(R.id.profile_insurance_company_name)!!.text = it.insuranceCompanyName
            findViewById<TextView>(R.id.profile_insurance_register_date)!!.text = it.regDate
            findViewById<TextView>(R.id.profile_insurance_expiry_date)!!.text = it.expDate
            findViewById<TextView>(R.id.profile_insurance_policy_number)!!.text = it.policyNumber
        })

    }

    private fun observeLocalProfile() {
        AppUtils.showLog(TAG, "observeLocalProfile()")
        // Fills the same header, contact, service-type and licence views as the remote observer,
        // but from the locally held profile, and leaves the gender view unchanged.
        viewModel.localDriverProfile.observe(this, Observer {
            setRequiredImage(it)
            findViewById<TextView>(R.id.tv_profile_name)!!.text = "${it.firstName} ${it.middleName} ${it.lastName}"
            findViewById<TextView>(R.id.profile_fullname)!!.text = "${it.firstName} ${it.middleName} ${it.lastName}"
            findViewById<TextView>(R.id.profile_phonenumber)!!.text = it.mobilePrimary
            findViewById<TextView>(R.id.profile_email)!!.text = it.email
            findViewById<TextView>(R.id.profile_service_type)!!.text = it.serviceType
            setViewForDocuments(it)
            findViewById<RatingBar>(R.id.profile_driver_rating)!!.rating = prefs.ratings ?: 0f

        })
    }

    /*
    Observe data provided by server
     */
    private fun observeRemoteProfile() {
        // Each server profile emission refreshes the header and detail views and the stored
        // document names. The name line joins first, middle and last name with single spaces. The
        // rating comes from Prefs, not from the profile, and falls back to 0 when none is stored.
        viewModel.remoteProfileData.observe(this, Observer {
            // The server gives the bare file name; the stored copy has the profile URL in front.
            setRequiredImage(it.copy(profileImage = Constants.DRIVER_PROFILE_URL + it.profileImage))
            findViewById<TextView>(R.id.tv_profile_name)!!.text = "${it.firstName} ${it.middleName} ${it.lastName}"
            findViewById<TextView>(R.id.profile_fullname)!!.text = "${it.firstName} ${it.middleName} ${it.lastName}"
            findViewById<TextView>(R.id.profile_phonenumber)!!.text = it.mobilePrimary
            findViewById<TextView>(R.id.profile_email)!!.text = it.email
            findViewById<TextView>(R.id.profile_service_type)!!.text = it.serviceType
            findViewById<TextView>(R.id.profile_gender)!!.text = it.gender
            setViewForDocuments(it)
            findViewById<RatingBar>(R.id.profile_driver_rating)!!.rating = prefs.ratings ?: 0f

        })
    }


    /**
     * profileImage must be non-null here, or the !! throws. The three document fields are replaced
     * on every call, so onClick always uses the latest profile's file names.
     */
    private fun setRequiredImage(driverLoginData: DriverLoginData) {
        findViewById<AppCompatImageView>(R.id.profile_image)!!.loadImageForm(driverLoginData.profileImage!!)
        licenceFront = driverLoginData.licenseFront.toString()
        licenceBack = driverLoginData.licenseBack.toString()
        blueBook = driverLoginData.blueBook.toString()
    }

    /**
     * Only the licence number is written to the screen; the document images are opened on demand
     * through the fields set in setRequiredImage.
     */
    private fun setViewForDocuments(driverLoginData: DriverLoginData) {
        findViewById<TextView>(R.id.profile_licence_number)!!.text = driverLoginData.licenseNo
    }


    /**
     * vehicleTypeId is compared as a string: "1" shows Car, "2" shows Bike, and any other value,
     * null included, shows the fallback text.
     */
    private fun observeVehicleDetails() {
        AppUtils.showLog(TAG, "observeVehicleDetails()")
        viewModel.localVehicleDetail.observe(this, Observer {
            findViewById<TextView>(R.id.profile_vehicle_number)!!.text = it.vehicleNo
            findViewById<TextView>(R.id.profile_vehicle_color)!!.text = it.vehicleColor
            findViewById<TextView>(R.id.profile_vehicle_type)!!.text = when (it.vehicleTypeId) {
                "1" -> "Car"
                "2" -> "Bike"
                else -> "Not Avilable"
            }
        })

    }


    /**
     * Runs once per activity instance from onCreate. It shows the flag and name of the current
     * language, and the button is labelled with the other language, the one a tap switches to. An
     * unrecognised stored value leaves these views as the layout defines them.
     */
    private fun observePrefLanguage() {
        when (prefs.selectedLanguage) {
            "NEPALI" -> {
                /*
                set the language image for Nepali and English
                 */
                findViewById<AppCompatImageView>(R.id.iv_country_flag)!!.loadImageForm(resources.getDrawable(R.drawable.nepal_flag))
                findViewById<AppCompatTextView>(R.id.language_name)!!.text = getStringResource(this, R.string.nepali_language)
                findViewById<MaterialButton>(R.id.btn_change_language)!!.text = getStringResource(this, R.string.english_language)

            }
            "ENGLISH" -> {
                findViewById<AppCompatImageView>(R.id.iv_country_flag)!!.loadImageForm(resources.getDrawable(R.drawable.uk_flag))
                findViewById<AppCompatTextView>(R.id.language_name)!!.text = getStringResource(this, R.string.english_language)
                findViewById<MaterialButton>(R.id.btn_change_language)!!.text = getStringResource(this, R.string.nepali_language)
            }
        }
    }
}
