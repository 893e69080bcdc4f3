/*
 * Lists DeclineMessageData items as tappable rows that each have a check mark. ListAdapter diffs
 * submitted lists with MessageDiffCallback. onCreateViewHolder inflates rows through
 * ViewHolder.from, and onBindViewHolder binds each item with the listener given to the
 * constructor and the ids checked so far. A tap flips the row's check mark and reports the item's
 * id, so the listener has to track which messages are selected.
 */
package com.teltatia.ridemedriver.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.data.remote.response.DeclineMessageData

class MessageListAdapter(private val onMessageSelectedListener: OnMessageSelectedListener) :
    ListAdapter<DeclineMessageData, MessageListAdapter.ViewHolder>(
        MessageDiffCallback()
    ) {

    // Ids of the checked messages, so that a recycled row shows its own item's check mark.
    private val checkedIds = mutableSetOf<Int>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, onMessageSelectedListener, checkedIds)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    /**
     * The private constructor forces every holder to be created through from, which inflates the
     * row layout.
     */
    class ViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

        private val tvMessage = view.findViewById<AppCompatTextView>(R.id.tv_title)!!
        private val ivCheck = view.findViewById<AppCompatImageView>(R.id.iv_check)!!


        fun bind(
            item: DeclineMessageData,
            onMessageSelectedListener: OnMessageSelectedListener,
            checkedIds: MutableSet<Int>
        ) {
            tvMessage.text = item.description
            ivCheck.visibility = if (item.id in checkedIds) View.VISIBLE else View.INVISIBLE
            // Toggles the check mark and reports the tapped message
            itemView.setOnClickListener {
                // Any visibility other than INVISIBLE, GONE included, is treated as checked and is
                // set to INVISIBLE.
                if (ivCheck.visibility == View.INVISIBLE) {
                    ivCheck.visibility = View.VISIBLE
                    checkedIds.add(item.id)
                } else {
                    ivCheck.visibility = View.INVISIBLE
                    checkedIds.remove(item.id)
                }
                // The listener gets the same id on a check and on an uncheck, so this call alone
                // cannot tell the two apart.
                onMessageSelectedListener.onMessageItemSelected(item.id)
            }
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false so that RecyclerView adds the view itself, while the
                // parent still supplies the layout params.
                val view = layoutInflater.inflate(R.layout.item_message, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
