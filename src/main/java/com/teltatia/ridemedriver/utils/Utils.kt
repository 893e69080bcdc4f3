/*
 * Plain top-level forms of the small helpers, plus the dialog, date and permission helpers. The
 * extension forms with the same names live in Extensions.kt.
 */
package com.teltatia.ridemedriver.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

fun getEmptyIfNull(value: String?): String = value ?: ""

fun getZeroIfNull(value: Int?): Int = value ?: 0

fun getZeroIfNull(value: Double?): Double = value ?: 0.0

/**
 * True for null or for a value whose text is empty; a number is never empty.
 */
fun isNullOrEmpty(value: Any?): Boolean = value == null || value.toString().isEmpty()

fun isTrue(condition: Boolean, block: () -> Unit) {
    if (condition) block()
}

fun isFalse(condition: Boolean, block: () -> Unit) {
    if (!condition) block()
}

fun doNothing() {}

fun showToast(context: Context, message: String?) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

fun showView(view: View) {
    view.visibility = View.VISIBLE
}

fun hideView(view: View) {
    view.visibility = View.GONE
}

fun loadImageForm(imageView: ImageView?, url: String?) {
    imageView?.loadImageForm(url)
}

fun getTextString(editText: EditText): String = editText.text.toString()

fun getStringResource(context: Context, resId: Int): String = context.getString(resId)

/**
 * An empty negativeText shows no negative button.
 */
fun showAlertDialog(
    context: Context,
    title: String,
    message: String,
    positiveText: String,
    negativeText: String,
    onPositive: () -> Unit,
    onNegative: () -> Unit
) {
    showAlertDialogWithCancelListener(
        context, title, message, positiveText, negativeText, onPositive, onNegative,
        DialogInterface.OnCancelListener { }
    )
}

fun showAlertDialogWithCancelListener(
    context: Context,
    title: String,
    message: String,
    positiveText: String,
    negativeText: String,
    onPositive: () -> Unit,
    onNegative: () -> Unit,
    cancelListener: DialogInterface.OnCancelListener
) {
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveText) { _, _ -> onPositive() }
        .setNegativeButton(negativeText) { _, _ -> onNegative() }
        .setOnCancelListener(cancelListener)
        .show()
}

/**
 * Opens a date picker on today's date and writes the picked date into the button text as
 * yyyy-mm-dd.
 */
fun openCalender(button: Button?, activity: FragmentActivity) {
    val datePickerDialog = DatePickerDialog.newInstance { _, year, monthOfYear, dayOfMonth ->
        // monthOfYear is zero-based
        val month = (monthOfYear + 1).toString().padStart(2, '0')
        button?.text = "$year-$month-${dayOfMonth.toString().padStart(2, '0')}"
    }
    datePickerDialog.show(activity.supportFragmentManager, "DatePickerDialog")
}

fun hasPhoneCallPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED

/**
 * Runs onPermissionGranted at once when every permission is granted; otherwise asks for them.
 */
fun checkPermissions(
    activity: Activity,
    requestCode: Int,
    permissionList: List<String>,
    onPermissionGranted: () -> Unit
) {
    ManageAppPermissions(activity, permissionList, requestCode, onPermissionGranted).checkPermissions()
}
