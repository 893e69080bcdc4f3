/*
 * Extension forms of the small helpers. The plain top-level forms with the same names live in
 * Utils.kt, because a pair with the same JVM signature cannot share one file.
 */
package com.teltatia.ridemedriver.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.teltatia.ridemedriver.ui.activity.viewimage.ImageActivity

fun String?.getEmptyIfNull(): String = this ?: ""

fun Int?.getZeroIfNull(): Int = this ?: 0

fun String?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

/**
 * Runs block only when the receiver is true.
 */
fun Boolean.isTrue(block: () -> Unit) {
    if (this) block()
}

/**
 * Runs block only when the receiver is false.
 */
fun Boolean.isFalse(block: () -> Unit) {
    if (!this) block()
}

fun Context.showToast(message: String?) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun View.showView() {
    visibility = View.VISIBLE
}

fun View.hideView() {
    visibility = View.GONE
}

fun View.initVisibility(visibility: Int) {
    this.visibility = visibility
}

inline fun <reified T : Activity> Context.launchActivity() {
    startActivity(Intent(this, T::class.java))
}

fun ImageView.loadImageForm(url: String?) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.loadImageForm(uri: Uri?) {
    Glide.with(this).load(uri).into(this)
}

fun ImageView.loadImageForm(drawable: Drawable) {
    Glide.with(this).load(drawable).into(this)
}

/**
 * Shows the image at path full screen in ImageActivity.
 */
fun Context.openImageActivity(path: String) {
    startActivity(Intent(this, ImageActivity::class.java).putExtra(Constants.IMAGE_ACTIVITY_INTENT, path))
}

/**
 * Shows a distance in kilometres with two decimals, e.g. 3.456 as "3.46 km".
 */
fun TextView.setCalculatedText(distance: Double) {
    text = String.format("%.2f km", distance)
}

fun Window.makeTouchable() {
    clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
}

/**
 * While set, touches on the window are ignored, e.g. during a request.
 */
fun Window.makeUntouchable() {
    addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
}

/**
 * True when the list holds a fragment of the same class as the given one.
 */
fun ArrayList<Fragment>.containsClass(fragment: Fragment): Boolean =
    any { it.javaClass == fragment.javaClass }

fun EditText.getTextString(): String = text.toString()
