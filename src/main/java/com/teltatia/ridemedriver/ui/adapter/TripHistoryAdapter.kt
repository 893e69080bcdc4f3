/*
 * Shows the driver's past trips as rows with the customer name, rounded price, distance, a static
 * map image and a rating. ListAdapter diffs lists with TripHistoryDiffCallback, and rows are
 * inflated from item_history through ViewHolder.from. Every bind sets a click listener. The
 * listener posts that row's trip to HistoryViewModel before it switches the screen state to
 * HistoryDetail.
 */
package com.teltatia.ridemedriver.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.data.remote.response.DriverTripData
import com.teltatia.ridemedriver.enums.HistoryState
import com.teltatia.ridemedriver.ui.activity.history.HistoryViewModel
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.loadImageForm
import com.teltatia.ridemedriver.utils.setCalculatedText
import kotlin.math.roundToInt

class TripHistoryAdapter(private val historyViewModel: HistoryViewModel) :
    ListAdapter<DriverTripData, TripHistoryAdapter.ViewHolder>(TripHistoryDiffCallback()) {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)

        holder.itemView.setOnClickListener {
            // Posts the trip this row shows, even after the list has shifted around it.
            historyViewModel.postDriverTripData(item)
            // The state changes only after the trip is posted, so a detail view opened by this
            // state can already find the selected trip.
            historyViewModel.setHistoryActivityState(HistoryState.HistoryDetail)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }


    class ViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is looked up once per holder and reused on every bind.
         */
        private val customerName =
            view.findViewById<TextView>(R.id.tv_customer_name_item_history)!!
        private val price =
            view.findViewById<AppCompatTextView>(R.id.tv_price_item_history)!!
        private val distance =
            view.findViewById<AppCompatTextView>(R.id.tv_distance_item_history)!!
        private val map =
            view.findViewById<AppCompatImageView>(R.id.iv_maps_item_history)
        private val rating =
            view.findViewById<AppCompatRatingBar>(R.id.rating_bar_item_history)!!

        fun bind(item: DriverTripData) {
            customerName.text = item.customerName
            // The price is rounded to a whole number, so 152.5 becomes "Rs 153". A null estPrice
            // makes the template print "Rs null".
            price.text = "Rs ${item.estPrice?.roundToInt()}"
            // The !! throws NullPointerException when estDistance is null, so every trip must
            // carry a distance before it can be bound.
            distance.setCalculatedText(item.estDistance!!)
            // The map image is the value that AppUtils.drawStaticMap builds from the pickup and
            // destination coordinates. If any of the four coordinates is null, binding throws.
            loadImageForm(
                map,
                AppUtils.drawStaticMap(
                    item.pickupLatitude!!,
                    item.pickupLongitude!!,
                    item.destinationLatitude!!,
                    item.destinationLongitude!!
                )
            )
            // A trip with no rating for the driver shows zero stars.
            rating.rating = item.ratingForDriver ?: 0F
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.item_history, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
