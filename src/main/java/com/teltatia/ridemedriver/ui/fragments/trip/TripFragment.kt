package com.teltatia.ridemedriver.ui.fragments.trip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.doNothing
import com.teltatia.ridemedriver.utils.hideView
import com.teltatia.ridemedriver.utils.showToast
import com.teltatia.ridemedriver.utils.showView
import com.ncorti.slidetoact.SlideToActView
import com.ncorti.slidetoact.SlideToActView.OnSlideCompleteListener

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class TripFragment : ScopedFragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    private val sharedVMFactory: SharedVMFactory by instance()

    internal val viewModel: SharedViewModel by lazy {
        // Scoped to the activity so this fragment shares state with other fragments hosted by the
        // same activity; throws if accessed while detached.
        ViewModelProviders.of(activity!!, sharedVMFactory).get(SharedViewModel::class.java)
    }

    internal val TAG: String by lazy {
        TripFragment::class.java.simpleName
    }

    /**
     * Cached copy of the latest shared value, read by the start slider.
     */
    var customerRequestInfo: CustomerRequestInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeCustomerData()
        // A started trip restored to this screen offers the end slider at once.
        if (viewModel.driverAppState.value == DriverAppStates.StartTrip) {
            showEndSlider()
        }

        requireView().findViewById<SlideToActView>(R.id.btn_swipe_start)!!
            .onSlideCompleteListener = object : OnSlideCompleteListener {

            override fun onSlideComplete(view: SlideToActView) {
                // Before the shared view model has delivered customerRequestInfo (it starts null)
                // there is no trip to start, so the slider is put back.
                if (customerRequestInfo == null) {
                    view.resetSlider()
                    return
                }
                viewModel.startTripAsync(customerRequestInfo!!.tripRequestId)
                activity?.let {
                    // A new observer is added on every completed slide; each lives only as long
                    // as this fragment's view, so a later trip's response no longer reaches it.
                    // Null is the cleared response of an earlier trip.
                    viewModel.fetchedStartTripResponse.observe(viewLifecycleOwner, Observer {
                        if (it == null) {
                            doNothing()
                        } else if (!it.error) {
                            AppUtils.showLog(TAG, "onRideComplete() ${it.message}")
                            showEndSlider()
                            // Stored, so that a restored trip is known to have started.
                            viewModel.updateAppState(DriverAppStates.StartTrip)
                        } else if (it.error) {
                            activity!!.showToast(it.message)
                        }
                    })
                }
            }
        }
        requireView().findViewById<SlideToActView>(R.id.btn_swipe_end)!!
            .onSlideCompleteListener = object : OnSlideCompleteListener {

            override fun onSlideComplete(view: SlideToActView) {
                // Ending the trip here only moves the app to the OTP state; no end-trip request is
                // sent from this fragment.
                viewModel.updateAppState(DriverAppStates.OtpCode)
            }
        }

    }

    private fun showEndSlider() {
        // Trip started: swap the start slider for the end slider
        requireView().findViewById<SlideToActView>(R.id.btn_swipe_start)
            ?.hideView()
        requireView().findViewById<SlideToActView>(R.id.btn_swipe_end)
            ?.showView()
    }

    private fun observeCustomerData() {
        // Observes with the fragment's view as owner, so each new view has one observer.
        viewModel.customerRequestInfo.observe(viewLifecycleOwner, Observer {
            customerRequestInfo = it
            requireView().findViewById<AppCompatTextView>(R.id.tv_pickup)!!.text =
                customerRequestInfo?.pickUpLocation
            requireView().findViewById<AppCompatTextView>(R.id.tv_drop)!!.text =
                customerRequestInfo?.destinationLocation
        })
    }

}
