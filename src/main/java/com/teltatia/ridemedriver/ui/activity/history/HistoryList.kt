/*
 * Shows the driver's trip history and requests a fresh copy each time the fragment starts. It
 * shares the activity-scoped HistoryViewModel, so the progress requests it makes are displayed by
 * HistoryActivity. A fetch switches the progress bar on, and the next value on any of the three
 * streams, observed from the first start on, switches it off again.
 */
package com.teltatia.ridemedriver.ui.activity.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.ui.adapter.TripHistoryAdapter
import kotlinx.android.synthetic.main.fragment_history_list.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class HistoryList : ScopedFragment(), KodeinAware {

    override val kodein by closestKodein()
    private val historyVMFactory: HistoryVMFactory by instance()
    private lateinit var mHistoryAdapter: TripHistoryAdapter
    /** Set on the first start, so a later start neither adds the observers again nor replays old values. */
    private var isObserving = false
    private val viewModel: HistoryViewModel by lazy {
        // Scoped to the host activity rather than this fragment so that its state is shared with
        // HistoryActivity; the !! throws if the fragment is not attached.
        ViewModelProviders.of(activity!!, historyVMFactory)[HistoryViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history_list, container, false)
    }

    override fun onStart() {
        super.onStart()

        // A new adapter is built on every start and attached before any data arrives.
        mHistoryAdapter = TripHistoryAdapter(viewModel)
        rv_history.adapter = mHistoryAdapter
        viewModel.getTripHistory()
        // Posted after the fetch is started; each observer below clears it when a result or an
        // error comes in.
        viewModel.showProgressBar()
        if (isObserving) return
        isObserving = true

        viewModel.tripResponse.observe(this, Observer {
            // Replaces the displayed rows with the latest list from the view model.
            mHistoryAdapter.submitList(it)
            viewModel.hideProgressBar()
        })
        viewModel.tripResponseError.observe(this, Observer {
            Toast.makeText(activity!!, it, Toast.LENGTH_SHORT).show()
            viewModel.hideProgressBar()
        })

        // The view model posts both failed requests and server responses flagged as errors to this
        // stream.
        viewModel.errorMessage.observe(this, Observer {
            Toast.makeText(activity!!,it,Toast.LENGTH_SHORT).show()
            viewModel.hideProgressBar()
        })



    }


}
