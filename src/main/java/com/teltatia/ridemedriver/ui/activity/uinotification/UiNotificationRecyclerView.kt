/*
 * Binds each notification in the activity's list to a row showing its title, description and
 * updatedAt text. It holds the activity and reads its list on every count and bind call, so the
 * list must be set before this adapter is attached. The holder adds no fields, and rows are
 * reached through itemView's synthetic views.
 */
package com.teltatia.ridemedriver.ui.activity.uinotification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemedriver.R
import kotlinx.android.synthetic.main.row_ui_notification.view.*

class UiNotificationRecyclerView(
    var activity: UiNotification
) : RecyclerView.Adapter<UiNotificationRecyclerView.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_ui_notification,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return activity.list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.tv_title.text = activity.list[position].title
        holder.itemView.tv_description.text = activity.list[position].description
        // updatedAt is shown exactly as stored, with no formatting.
        holder.itemView.tv_time_ago.text = activity.list[position].updatedAt
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
