/*
 * Checks and requests Android runtime permissions through the support library.
 * needsRuntimePermission is true from Android 6.0, where permissions are granted at run time, and
 * a request's answer reaches the activity's onRequestPermissionsResult under the same requestCode.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

object PermissionUtils {
    fun needsRuntimePermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun isGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun request(activity: Activity, requestCode: Int, permissions: List<String>) {
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)
    }
}
