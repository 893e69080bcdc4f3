/*
 * Shows a list of decline messages for a trip and sends a rejection when the driver picks one.
 * onViewCreated reads the trip id from the navigation arguments and attaches a MessageListAdapter
 * that reports taps back to this fragment. It then observes the decline messages from the shared
 * view model. A tap runs onMessageItemSelected, which requests the rejection, stops the reject
 * timer service and waits for the reject response.
 */
package com.teltatia.ridemedriver.ui.fragments.trip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.services.rejectbooking.RejectTripService
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.ui.adapter.MessageListAdapter
import com.teltatia.ridemedriver.ui.adapter.OnMessageSelectedListener
import com.teltatia.ridemedriver.utils.getZeroIfNull
import com.teltatia.ridemedriver.utils.showToast
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class TripDeclineFragment : ScopedFragment(), KodeinAware, OnMessageSelectedListener {
    override val kodein by closestKodein()
    private val sharedVMFactory: SharedVMFactory by instance<SharedVMFactory>()
    /**
     * Built with the activity as scope, so every fragment of the same activity gets this one
     * instance; lazy because activity is only non-null after attachment.
     */
    internal val viewModel: SharedViewModel by lazy {
        ViewModelProviders.of(activity!!, sharedVMFactory).get(SharedViewModel::class.java)
    }

    /**
     * Set in onViewCreated from the arguments and sent with every rejection; it stays 0 when there
     * are no arguments.
     */
    private var mTripId: Int = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.trip_decline_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments?.let { TripDeclineFragmentArgs.fromBundle(it) }
        mTripId = args?.tripid.getZeroIfNull()
        val adapter = MessageListAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.rv_messages)!!.adapter = adapter
        launch {
            // Runs inside the fragment's coroutine scope because declineMessage is awaited before
            // its LiveData can be observed.
            viewModel.declineMessage().await().observe(this@TripDeclineFragment, Observer {
                when (it) {
                    is Result.Success -> {
                        adapter.submitList(it.data.data)
                        adapter.notifyDataSetChanged()
                    }
                    is Result.Error -> activity?.showToast(it.exception.localizedMessage)
                }
            })
        }
    }

    override fun onMessageItemSelected(messageId: Int) {
        viewModel.rejectTripAsync(mTripId, messageId.toString())
        RejectTripService.stopRejectTripTrimer(activity!!)
        // The observer of an earlier selection is removed, so each response is handled once.
        viewModel.rejectTripResponse.removeObservers(this)
        // Any emission, whatever its content, moves the app to CancelBooking and hides the
        // progress bar.
        viewModel.rejectTripResponse.observe(this, Observer {
            viewModel.updateAppState( DriverAppStates.CancelBooking)
            viewModel.hideProgressBar()
        })
    }
}
