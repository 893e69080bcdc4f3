/*
 * Tells DiffUtil how to match trip rows across list updates: first by trip id, then by
 * whole-object equality.
 */
package com.teltatia.ridemedriver.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.teltatia.ridemedriver.data.remote.response.DriverTripData

class TripHistoryDiffCallback : DiffUtil.ItemCallback<DriverTripData>() {

    override fun areItemsTheSame(oldItem: DriverTripData, newItem: DriverTripData): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: DriverTripData, newItem: DriverTripData): Boolean {
        // Uses DriverTripData's ==, so any differing field makes DiffUtil rebind the row.
        return oldItem == newItem
    }
}
