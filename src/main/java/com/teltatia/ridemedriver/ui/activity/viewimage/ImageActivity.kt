/*
 * Shows one image on its own screen. onCreate sets the layout first, then reads an image string
 * from the launching intent and passes it, with the image view, to loadImageForm.
 */
package com.teltatia.ridemedriver.ui.activity.viewimage

import android.os.Bundle
import android.widget.ImageView
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.loadImageForm

class ImageActivity : ScopedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)

        // This must run after setContentView, because findViewById needs the inflated layout.
        getImageUriFromIntent()
    }

    private fun getImageUriFromIntent() {
        // getStringExtra gives null when the extra is missing, and that null goes to loadImageForm
        // unchanged.
        val imageUri = intent.getStringExtra(Constants.IMAGE_ACTIVITY_INTENT)
        val imageView = findViewById<ImageView>(R.id.image_container)
        loadImageForm(imageView, imageUri)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
