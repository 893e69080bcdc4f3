package com.teltatia.ridemedriver.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class ManageAppPermissions(
    val activity: Activity,
    private val permissionList: List<String>,
    private val requestCode: Int,
    private val onPermissionGranted: () -> Unit
) {

    fun checkPermissions() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // permission is granted; an empty list counts as granted.
        if (isPermissionGranted() != PackageManager.PERMISSION_GRANTED) {
            requestPermissions()
        } else {
            onPermissionGranted()
        }
    }

    private fun isPermissionGranted(): Int {
        var flag = 0
        permissionList.forEach {
            flag += ContextCompat.checkSelfPermission(
                activity,
                it
            )
        }
        return flag
    }

    /**
     * Returns the first denied permission, or an empty string when all are granted.
     */
    private fun deniedPermission(): String {
        permissionList.forEach { permission ->
            if (ContextCompat.checkSelfPermission(
                    activity,
                    permission
                ) == PackageManager.PERMISSION_DENIED
            ) return permission
        }
        return ""
    }

    private fun requestPermissions() {
        val currentPermission = deniedPermission()
        // Only the first denied permission is checked for a rationale; when one is due, a toast is
        // shown before the request is made.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                currentPermission
            )
        ) {
            showToast(activity, "Should showView an explanation.")
        }
        // The whole list is requested, including permissions already granted.
        ActivityCompat.requestPermissions(
            activity,
            permissionList.toTypedArray(), requestCode
        )
    }

    /*
        returns true if no permission was denied
     */
    fun processPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        val size = grantResults.size
        var flag = 0
        if (size != 0) {
            grantResults.forEach {
                flag += it
            }
        }
        // requestCode and permissions are not consulted; only the summed results decide. An empty
        // result, as after a cancelled request, grants nothing.
        return size != 0 && flag == PackageManager.PERMISSION_GRANTED
    }
}
