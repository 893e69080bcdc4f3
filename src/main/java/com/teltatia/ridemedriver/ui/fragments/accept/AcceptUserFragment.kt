/*
 * Shows an incoming trip request and lets the driver accept or decline it. Two observers on an
 * activity-scoped SharedViewModel fill the trip fields: one stores the current coordinates and
 * their geocoded locality, the other stores the trip id and binds the customer, route, fare and
 * distance texts. Accept stops the RejectTripService timer, sends the stored trip id and location
 * through customerAcceptAsync, and then watches fetchedAcceptTrip to switch the app state to
 * PickUp or show the error. Decline navigates to the decline screen with the same trip id.
 */
package com.teltatia.ridemedriver.ui.fragments.accept

import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.services.rejectbooking.RejectTripService
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.utils.doNothing
import com.teltatia.ridemedriver.utils.setCalculatedText
import com.teltatia.ridemedriver.utils.showToast
import com.google.android.material.button.MaterialButton

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

import kotlin.math.roundToInt

class AcceptUserFragment : ScopedFragment(), KodeinAware {
    override val kodein by closestKodein()
    /**
     * These zero defaults are what gets sent on accept if it is tapped before either observer has
     * delivered a value.
     */
    var currentLatitude = 0.0
    var currentLongitude = 0.0
    var tripId = 0
    private val sharedVMFactory: SharedVMFactory by instance()
    private val geoCoder: Geocoder by instance()
    private var pickUpLocation = ""
    /**
     * Keeps its initial value until a geocode returns at least one address.
     */
    var currentLocation: String = " "
    private var customerName = ""
    private var phone = ""
    private val TAG by lazy {
        AcceptUserFragment::class.java.simpleName
    }

    /**
     * Scoped to the host activity, so this fragment reads the same instance that other screens of
     * that activity write to. The !! throws if the fragment is not attached when first read.
     */
    val viewModel: SharedViewModel by lazy {
        ViewModelProviders.of(activity!!, sharedVMFactory).get(SharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.accept_customer_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with this fragment's view as owner, so the observer goes with the view.
        viewModel.currentLocation.observe(viewLifecycleOwner, Observer {
            try {
                currentLatitude = it.first
                currentLongitude = it.second

                // The coordinates are already stored before this synchronous lookup for at most
                // one address. If the lookup throws, or returns null and hits !!, the catch below
                // keeps the previous locality, so it can lag behind the coordinates.
                val addresses = geoCoder.getFromLocation(currentLatitude, currentLongitude, 1)!!
                if(!addresses.isEmpty()){
                    currentLocation = addresses[0].locality
                }
            } catch (ex: Exception) {
                doNothing()
            }

        })

        activity?.let {
            viewModel.customerRequestInfo.observe(viewLifecycleOwner, Observer {
                // Any failure while binding, such as a missing view, is printed and skips the
                // remaining assignments for that update.
                try {
                    tripId = it.tripRequestId
                    pickUpLocation = it.pickUpLocation
                    customerName = it.name
                    phone = it.contact

                    requireView().findViewById<AppCompatTextView>(R.id.tv_username)!!.text =
                        customerName
                    requireView().findViewById<AppCompatTextView>(R.id.tv_pickup)!!.text =
                        pickUpLocation
                    requireView().findViewById<AppCompatTextView>(R.id.tv_drop)!!.text =
                        it.destinationLocation
                    requireView().findViewById<AppCompatTextView>(R.id.tv_price)!!.text =
                        "Rs " + it.estFare.roundToInt().toString()
                    requireView().findViewById<AppCompatTextView>(R.id.tv_distance)!!
                        .setCalculatedText(it.estDistance)

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            })
        }

        requireView().findViewById<MaterialButton>(R.id.btn_accept)!!.setOnClickListener {
            // Stops the timer before the accept request goes out.
            RejectTripService.stopRejectTripTrimer(activity!!)
            viewModel.customerAcceptAsync(
                tripId,
                currentLocation, currentLatitude, currentLongitude
            )

            // One observer, removed with this fragment, reacts to each later result; the result
            // held before this tap belongs to an earlier tap or trip and is passed over.
            val earlier = viewModel.fetchedAcceptTrip.value
            // Without this, each tap would add another observer, and every one of them would react
            // to the same result.
            viewModel.fetchedAcceptTrip.removeObservers(this)
            viewModel.fetchedAcceptTrip.observe(this, Observer {
                if (it === earlier) return@Observer
                // This when has no else branch, so any value that is neither Success nor Error is
                // ignored.
                when (it) {
                    is Result.Success -> {
                        viewModel.updateAppState(DriverAppStates.PickUp)
                    }
                    is Result.Error -> {
                        activity?.let { act ->
                            act.showToast(it.exception.localizedMessage)
                        }
                    }
                }
            })
        }

        requireView().findViewById<MaterialButton>(R.id.btn_decline)!!.setOnClickListener {
            // Passes the stored trip id, which is still 0 if no request info has arrived yet.
            findNavController().navigate(
                AcceptUserFragmentDirections
                    .actionAcceptUserFragmentToTripDeclineFragment(tripId)
            )
        }
    }
}
