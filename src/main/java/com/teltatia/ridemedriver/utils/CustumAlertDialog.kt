/*
 * A DialogFragment that shows a header, a text field, and OK and Cancel views from a custom
 * layout, and hands both clicks to a caller-supplied listener. Callers get an instance from
 * instance(), then call setTitle and setOnDialogButtonClickListener before showing it, because
 * onCreateDialog reads both when it builds the view. The listener receives the dialog and, on OK,
 * the EditText, so it must read the input and dismiss the dialog itself.
 */
package com.teltatia.ridemedriver.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.teltatia.ridemedriver.R

/**
 * No constructor argument, so the system can recreate the dialog; it is built on the activity the
 * fragment is attached to.
 */
class CustumAlertDialog : DialogFragment() {

    /**
     * Kept only in this instance, not in the fragment arguments, so a dialog recreated by the
     * system shows a blank header.
     */
    private var title: String = ""

    fun getTitle(): String = title

    fun setTitle(title: String) {
        this.title = title
    }

    companion object {
        fun instance() = CustumAlertDialog()
    }

    /**
     * While null, taps on OK and Cancel do nothing, since both calls are null-safe.
     */
    private var onDialogButtonClickListener: AlertDialogButtonClicked? = null

    fun getOnDialogButtonClickListener(): AlertDialogButtonClicked? = onDialogButtonClickListener

    fun setOnDialogButtonClickListener(alertDialogPositiveButtonClicked: AlertDialogButtonClicked?) {
        this.onDialogButtonClickListener = alertDialogPositiveButtonClicked
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater;
            val dialogLayout = inflater.inflate(R.layout.custum_alert_dialog, null)
            // The !! turns a view id missing from the inflated layout into an immediate
            // NullPointerException.
            val etTextBox = dialogLayout.findViewById<EditText>(R.id.et_text_box_custum_alert_dialog)!!
            val tvOK = dialogLayout.findViewById<TextView>(R.id.tv_ok_custum_alert_dialog)!!
            val tvCancel = dialogLayout.findViewById<TextView>(R.id.tv_cancel_custum_alert_dialog)!!
            val tvHeader = dialogLayout.findViewById<TextView>(R.id.tv_header_custum_alert_dialog)!!
            tvHeader.text = title;
            builder.setView(dialogLayout)
            // The click listeners capture this dialog, so they are attached after create() and
            // hand on the same instance the fragment returns.
            val dialog = builder.create()
            tvOK.setOnClickListener {
                onDialogButtonClickListener?.onPositiveButtonClicked(dialog, etTextBox)
            }
            tvCancel.setOnClickListener {
                onDialogButtonClickListener?.onNegativeButtonClicked(dialog)
            }
            dialog
        } ?: run { throw IllegalStateException("Activity cannot be null") }
    }

    interface AlertDialogButtonClicked {
        fun onPositiveButtonClicked(dialog: DialogInterface, etTextBox: EditText)
        fun onNegativeButtonClicked(dialog: DialogInterface)
    }
}
