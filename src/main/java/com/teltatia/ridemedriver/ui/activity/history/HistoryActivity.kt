/*
 * Hosts the trip-history navigation graph and switches between the list and detail screens in
 * response to the shared HistoryViewModel. The view model is scoped to this activity, and
 * HistoryList requests it with the same activity, so state posted from the list side reaches the
 * observers registered here in onCreate. The toolbar's navigation icon and the system back button
 * both go through onBackPressed, which either pops the detail screen or closes the activity.
 * Requests to show progress toggle a spinner and also change whether the window accepts touches.
 */
package com.teltatia.ridemedriver.ui.activity.history

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.enums.HistoryState
import com.teltatia.ridemedriver.utils.hideView
import com.teltatia.ridemedriver.utils.makeTouchable
import com.teltatia.ridemedriver.utils.makeUntouchable
import com.teltatia.ridemedriver.utils.showView
import kotlinx.android.synthetic.main.activity_history.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class HistoryActivity : ScopedActivity(), KodeinAware {

    override val kodein by closestKodein()
    private val historyVMFactory: HistoryVMFactory by instance()
    private val navController by lazy { findNavController(R.id.frag_history_nav_host) }
    /**
     * Tracks the visible screen so that back can choose between popping and finishing; only the
     * state observer sets it to HistoryDetail and only onBackPressed resets it.
     */
    private var currentActivityState = HistoryState.HistoryList

    /**
     * Lazy so the Kodein-injected factory is resolved on first use in onCreate; any caller using
     * this activity as owner receives this same instance.
     */
    private val viewModel: HistoryViewModel by lazy {
        ViewModelProviders.of(this, historyVMFactory)[HistoryViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first because the observers below touch views that exist only after
        // setContentView.
        initViews()
        handleHistoryActivityState()
        observeProgressBarChangeRequest()

    }

    private fun initViews() {
        setContentView(R.layout.activity_history)
        this.setSupportActionBar(toolbar_history)
        toolbar_history.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        when (currentActivityState) {
            // On the detail screen, back removes one destination and records the list as current
            // again; from any other state the activity closes.
            HistoryState.HistoryDetail -> {
                navController.popBackStack()
                currentActivityState = HistoryState.HistoryList
                viewModel.setHistoryActivityState(HistoryState.HistoryList)
            }

            else -> finish()
        }

    }

    private fun handleHistoryActivityState() {
        viewModel.historyActivityState.observe(this, Observer {
            // Null is ignored, and only HistoryDetail triggers navigation, since returning to the
            // list is handled by onBackPressed.
            if (it == null) return@Observer
            when (it) {
                HistoryState.HistoryDetail -> {
                    currentActivityState = HistoryState.HistoryDetail
                    // After a rotation the restored graph may already show the detail screen.
                    if (navController.currentDestination?.id != R.id.detailedHIstoryFragment)
                        navController.navigate(HistoryListDirections.actionHistoryListToDetailedHIstoryFragment())
                }
                else -> {
                }
            }
        })
    }

    private fun observeProgressBarChangeRequest() {
        viewModel.showProgressBar.observe(this, Observer {
            when (it) {
                true -> {
                    progress_bar_history_activity.showView()
                    // The false branch reverses both steps, so the spinner and the window's touch
                    // setting always change together.
                    window.makeUntouchable()
                }
                false -> {
                    progress_bar_history_activity.hideView()
                    window.makeTouchable()
                }
            }
        })
    }
}
