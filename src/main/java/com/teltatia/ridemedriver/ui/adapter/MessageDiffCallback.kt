/*
 * Tells ListAdapter how to compare DeclineMessageData lists. Rows match by id, and a matched row
 * is redrawn only when its items are unequal.
 */
package com.teltatia.ridemedriver.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.teltatia.ridemedriver.data.remote.response.DeclineMessageData

class MessageDiffCallback : DiffUtil.ItemCallback<DeclineMessageData>() {

    override fun areItemsTheSame(oldItem: DeclineMessageData, newItem: DeclineMessageData): Boolean {
        // A new description with the same id counts as the same row.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: DeclineMessageData,
        newItem: DeclineMessageData
    ): Boolean {
        return oldItem == newItem
    }
}
