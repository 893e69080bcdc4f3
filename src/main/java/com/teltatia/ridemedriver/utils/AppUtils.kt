package com.teltatia.ridemedriver.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import com.theartofdev.edmodo.cropper.CropImage
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

object AppUtils {

    fun showLog(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun showErrorLog(tag: String, message: String) {
        Log.e(tag, message)
    }

    /**
     * The file at path becomes a form part named partName; the file is read only when the request
     * is written.
     */
    fun createFormMulipartForImage(path: String, partName: String): MultipartBody.Part {
        val file = File(path)
        return MultipartBody.Part.createFormData(
            partName,
            file.name,
            RequestBody.create(MediaType.parse("image/*"), file)
        )
    }

    /**
     * A file uri gives its path; any other uri is looked up in the DATA column of the media store,
     * giving null when nothing is found.
     */
    fun getRealPathFromURI(uri: Uri?, contentResolver: ContentResolver): String? {
        if (uri == null) return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
    }

    /**
     * Gives the uri of the cropped image for a successful crop result, and Uri.EMPTY for any other
     * result.
     */
    fun handleImageIntent(requestCode: Int, resultCode: Int, data: Intent?): Uri {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            return CropImage.getActivityResult(data).uri
        }
        return Uri.EMPTY
    }

    /**
     * A Google Static Maps URL with a marker at the pickup, a marker at the destination and a line
     * between them. No API key is sent.
     */
    fun drawStaticMap(pickupLat: Double, pickupLng: Double, destLat: Double, destLng: Double): String {
        return "https://maps.googleapis.com/maps/api/staticmap?size=600x300" +
                "&markers=color:green|$pickupLat,$pickupLng" +
                "&markers=color:red|$destLat,$destLng" +
                "&path=$pickupLat,$pickupLng|$destLat,$destLng"
    }
}
