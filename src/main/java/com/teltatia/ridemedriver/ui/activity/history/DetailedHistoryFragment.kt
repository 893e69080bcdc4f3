/*
 * Shows the details of one trip: customer, rounded fare, distance, pickup and drop addresses, and
 * a static map of the route. The trip comes from a HistoryViewModel scoped to the host activity,
 * so whatever part of that activity sets driverTripData controls what appears here. The fragment
 * starts observing in its first onStart, and each new value refills every view.
 */
package com.teltatia.ridemedriver.ui.activity.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.loadImageForm
import com.teltatia.ridemedriver.utils.setCalculatedText
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import kotlin.math.roundToInt

class DetailedHistoryFragment : ScopedFragment(), KodeinAware {

    override val kodein by closestKodein()
    private val historyVMFactory: HistoryVMFactory by instance()
    private val viewModel by lazy {
        // Scoped to the activity, so every fragment in it that uses this factory gets the same
        // instance and the same trip data. The fragment must be attached on first access.
        ViewModelProviders.of(activity!!, historyVMFactory).get(HistoryViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detailed_history, container, false)
    }

    private var isObserving = false

    override fun onStart() {
        super.onStart()
        if (isObserving) return
        isObserving = true
        // By onStart the view from onCreateView exists, so requireView() inside the observer has a
        // view to search.
        observeDataToShow()
    }

    private fun observeDataToShow() {
        viewModel.driverTripData.observe(this, Observer {

            requireView().findViewById<AppCompatTextView>(R.id.tv_history_customer_name)!!.text =
                it.customerName
            // roundToInt rounds to the nearest whole number, with halves going up, so an estimate
            // of 152.5 shows as "Rs 153".
            requireView().findViewById<AppCompatTextView>(R.id.tv_history_price)!!.text =
                "Rs ${it.estPrice!!.roundToInt()}"
            requireView().findViewById<AppCompatTextView>(R.id.tv_history_distance)!!
                .setCalculatedText(it.estDistance!!)
            requireView().findViewById<AppCompatTextView>(R.id.tv_history_pickup)!!.text =
                it.pickupLocation
            requireView().findViewById<AppCompatTextView>(R.id.tv_history_drop)!!.text =
                it.destinationLocation

            // Pickup coordinates are passed before destination coordinates, and the map that
            // drawStaticMap builds from them is loaded into the image view.
            requireView().findViewById<ImageView>(R.id.iv_detailed_history_maps)!!.loadImageForm(
                AppUtils.drawStaticMap(
                    it.pickupLatitude!!, it.pickupLongitude!!,
                    it.destinationLatitude!!, it.destinationLongitude!!
                )
            )
        })
    }
}
