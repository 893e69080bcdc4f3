/*
 * Opens ImageActivity twice, once with a local file path and once with a URL the test backend
 * serves. Each time it waits until the ImageView holds a drawable. The same 40 by 30 PNG is
 * written to the app cache and to the backend's profile uploads, so both sources carry identical
 * bytes.
 */
package com.teltatia.ridemedriver.account

import android.content.Intent
import android.widget.ImageView
import backend.Upload
import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.ui.activity.viewimage.ImageActivity
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** The image screen shows a picture from a file path and from a URL. */
@RunWith(RobolectricTestRunner::class)
class ImageViewTest {
    @Test
    fun showsImageFromFileAndFromUrl() {
        // ImageIO writes a real PNG, so the image loader has bytes it can decode.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val file = File(app.cacheDir, "licence.png").apply { writeBytes(png) }
        synchronized(Backend.server) { Backend.server.files["uploads/driver/files/profile/view_test.png"] = Upload("view_test.png", "image/png", png) }
        for (image in listOf(file.absolutePath, Constants.DRIVER_PROFILE_URL + "view_test.png")) {
            val intent = Intent(app, ImageActivity::class.java).putExtra(Constants.IMAGE_ACTIVITY_INTENT, image)
            val view = Robolectric.buildActivity(ImageActivity::class.java, intent).setup().get().findViewById<ImageView>(R.id.image_container)!!
            // Loading is asynchronous, so waitUntil idles the looper until a drawable appears; a
            // load that never completes fails after the timeout.
            waitUntil("the image $image") { view.drawable != null }
        }
    }
}
