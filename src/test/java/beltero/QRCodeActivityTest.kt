/*
 * Tests QRCodeActivity under Robolectric, opened with an optional UrlContent extra: how it closes
 * without a result, and how it handles the camera permission it requests on start.
 */
package beltero

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import kotlin.sky.utillib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QRCodeActivityTest {
    private fun open(content: String?) = Robolectric.buildActivity(QRCodeActivity::class.java, Intent().putExtra(QRCodeActivity.UrlContent, content)).setup().get()

    @Test
    fun withoutContentOrThroughTheTopButtonsItClosesWithNoResult() {
        val qr = open(null)
        // With no content, a scanned QR code finishes the screen with RESULT_CANCELED.
        qr.handleResult(Result("ABC", null, null, BarcodeFormat.QR_CODE))
        assertTrue(qr.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(qr).resultCode)
        // A fresh screen is built for each button, since each click is expected to finish the
        // screen it is on.
        for (id in intArrayOf(R.id.topBack, R.id.layout_manual_input)) {
            val other = open("http://localhost:8080/scan")
            other.findViewById<View>(id).performClick()
            assertTrue(other.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
        }
    }

    @Test
    fun deniedCameraIsAskedAgainFromTheDialogOrLeftAsIs() {
        val qr = open("http://localhost:8080/scan")
        val camera = arrayOf(Manifest.permission.CAMERA)
        val first = shadowOf(qr).lastRequestedPermission
        assertEquals(camera.toList(), first.requestedPermissions.toList())
        // Answers the latest request with one result, then clicks the given button of the newest
        // dialog if one exists, and runs the posted work.
        val answer = { result: Int, button: Int ->
            qr.onRequestPermissionsResult(shadowOf(qr).lastRequestedPermission.requestCode, camera, intArrayOf(result))
            ShadowAlertDialog.getLatestAlertDialog()?.getButton(button)?.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        answer(PackageManager.PERMISSION_DENIED, DialogInterface.BUTTON_POSITIVE)
        // Denied, then the positive button: a new request object means the camera was asked for
        // again.
        assertNotSame(first, shadowOf(qr).lastRequestedPermission)
        answer(PackageManager.PERMISSION_DENIED, DialogInterface.BUTTON_NEGATIVE)
        // Denied, then the negative button: the screen stays open.
        assertFalse(qr.isFinishing)
        // Clearing the dialog record makes the next answer click nothing, so button 0 is never
        // used.
        ShadowAlertDialog.reset()
        answer(PackageManager.PERMISSION_GRANTED, 0)
        // Granted is expected to show the camera-authorized toast.
        assertEquals("摄像头授权成功", ShadowToast.getTextOfLatestToast())
    }
}
