/*
 * Lists the driver's notifications under a toolbar. On opening, it clears the stored count in
 * prefs and asks the history view model to load notifications. When the LiveData emits, it stores
 * the data in list and attaches a new adapter that reads that list directly from this activity.
 * The adapter is only built after list is assigned, which the lateinit field requires.
 */
package com.teltatia.ridemedriver.ui.activity.uinotification

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.data.remote.response.NotificationDataType
import com.teltatia.ridemedriver.ui.activity.history.HistoryVMFactory
import com.teltatia.ridemedriver.ui.activity.history.HistoryViewModel
import kotlinx.android.synthetic.main.activity_ui_notification.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class UiNotification : ScopedActivity(), KodeinAware {
    override val kodein by closestKodein()
    private val historyVMFactory: HistoryVMFactory by instance()
    private val prefs: Prefs by instance()
    private val viewModel by lazy {
        ViewModelProviders.of(this, historyVMFactory).get(
            HistoryViewModel::class.java
        )
    }
    /**
     * Assigned only inside the observer, so reading it before the first emission throws.
     */
    lateinit var list: List<NotificationDataType>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ui_notification)
        setSupportActionBar(toolbar_notification)

        // Reset as soon as the screen opens, before any notification data has arrived.
        prefs.clearCount()

        toolbar_notification.setNavigationOnClickListener {
            onBackPressed()
        }

        // Requested before observing, and LiveData still hands its latest value to the observer
        // registered next.
        viewModel.getNotification()

        viewModel.notificationData.observe(this, Observer {
            // Each emission replaces the list with it.data and rebuilds both the layout manager
            // and the adapter. The empty ArrayList is overwritten at once.
            list = ArrayList()
            list = it.data
            recycler_view.layoutManager = LinearLayoutManager(this)
            recycler_view.adapter = UiNotificationRecyclerView(this)
            progress_bars.visibility = View.GONE
        })

    }
}
