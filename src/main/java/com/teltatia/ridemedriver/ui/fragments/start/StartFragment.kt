/*
 * Builds the driver's start screen: photo and rating come from a view model shared with the
 * hosting activity, the name comes from cached driver data in Prefs, and a switch stores the
 * online or offline status back to Prefs. Each onStart fills the views and installs the switch
 * listener. onResume then sets the switch from the cached status. Because the listener is already
 * installed by then, that restore also writes the status back through the listener whenever the
 * switch state changes.
 */
package com.teltatia.ridemedriver.ui.fragments.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.utils.loadImageForm
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import kotlin.math.roundToInt

class StartFragment : ScopedFragment(), KodeinAware {


    // dependency injection
    override val kodein: Kodein by closestKodein()

    // viewModelFactory
    private val sharedVMFactory: SharedVMFactory by instance()

    // prefs
    private val prefs: Prefs by instance()

    // viewModel
    private val viewModel by lazy {
        // Scoped to the hosting activity, so other fragments of that activity get the same
        // SharedViewModel instance. The lazy call first runs in onStart, while the fragment is
        // attached and activity is non-null.
        ViewModelProviders.of(activity!!, sharedVMFactory).get(SharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        initViews()
        initOnlineSwitch()
    }

    override fun onResume() {
        super.onResume()
        setOnlineOrOfflineStatusFromCache()
    }

    private fun setOnlineOrOfflineStatusFromCache() {
        // Any other stored value, including null, matches neither branch, so the switch keeps its
        // current state.
        when (prefs.onlineStatus) {
            getString(R.string.online) -> {
                requireView().findViewById<SwitchCompat>(R.id.switcher)!!.isChecked = true
            }
            getString(R.string.offline) -> {
                requireView().findViewById<SwitchCompat>(R.id.switcher)!!.isChecked = false
            }
        }
    }

    private fun setRating() {
        // Runs on every start, so the observer of the previous start is removed first.
        viewModel.driverRating.removeObservers(this)
        viewModel.driverRating.observe(this, androidx.lifecycle.Observer {
            // The rating is rounded to the nearest whole number, so 4.6 shows as 5 and 4.5 also
            // shows as 5. A null rating shows as the text "null".
            val rating = "${getString(R.string.ratings)} ${it?.roundToInt().toString()}"
            requireView().findViewById<AppCompatTextView>(R.id.tv_driver_ratings)!!.text = rating
        })
    }

    // initiate views
    private fun initViews() {
        // set driver image
        setDriverImage()
        // set driver name
        val name = "${prefs.driverData?.firstName} ${prefs.driverData?.middleName ?: ""} ${prefs.driverData?.lastName}"
        // A missing first or last name, or missing driver data, is shown as "null"; a missing
        // middle name leaves two spaces.
        requireView().findViewById<AppCompatTextView>(R.id.tv_driver_name)!!.text = name
        setRating()
    }

    private fun setDriverImage() {
        viewModel.makeDriverProfilePictureObservable()
        // Removed for the same reason as in setRating: without it, each start would add another
        // observer to the same LiveData.
        viewModel.driverProfilePicture.removeObservers(this)
        viewModel.driverProfilePicture.observe(this, androidx.lifecycle.Observer {
            requireView().findViewById<AppCompatImageView>(R.id.iv_driver_info)!!.loadImageForm(it)
        })
    }

    private fun initOnlineSwitch() {
        // A switch holds only one such listener, so installing it again on each start replaces the
        // previous one.
        requireView().findViewById<SwitchCompat>(R.id.switcher)!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                prefs.onlineStatus = getString(R.string.online)
            } else {
                prefs.onlineStatus = getString(R.string.offline)
            }
        }
    }

}
