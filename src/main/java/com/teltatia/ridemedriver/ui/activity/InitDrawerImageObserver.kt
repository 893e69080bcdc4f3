/*
 * Observes an image URL string and loads each emitted value into the given driver ImageView
 * through loadImageForm.
 */
package com.teltatia.ridemedriver.ui.activity

import android.widget.ImageView
import androidx.lifecycle.Observer
import com.teltatia.ridemedriver.utils.loadImageForm

internal class InitDrawerImageObserver(private val ivDriver: ImageView) : Observer<String> {
    override fun onChanged(imageUrl: String) {
        ivDriver.loadImageForm(imageUrl)
    }
}
