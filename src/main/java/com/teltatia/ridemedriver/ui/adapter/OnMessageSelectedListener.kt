/*
 * Callback through which MessageListAdapter reports the id of a tapped message.
 */
package com.teltatia.ridemedriver.ui.adapter

interface OnMessageSelectedListener {

    fun onMessageItemSelected(messageId: Int)
}
