package beltero

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.ImageView
import kotlin.sky.utillib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun answer(result: Int) {
        val request = shadowOf(splash).lastRequestedPermission
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*request.requestedPermissions)
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun grantedShowsTheSplashImageThenOpensTheWebScreenOnTheBaseUrl() {
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                shadowOf(splash).lastRequestedPermission.requestedPermissions.toList())
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals(R.drawable.splash, shadowOf(splash.findViewById<ImageView>(R.id.imageView_splash).drawable).createdFromResId)
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(SuperWebActivity::class.java.name, next.component!!.className)
        assertEquals("http://localhost:8080/", next.getStringExtra(SuperWebActivity.URL_TAG))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun deniedIsAskedAgainWhileExplainableThenEndsInADialogThatFinishes() {
        val first = shadowOf(splash).lastRequestedPermission
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        answer(PackageManager.PERMISSION_DENIED)
        assertNotSame(first, shadowOf(splash).lastRequestedPermission)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        answer(PackageManager.PERMISSION_DENIED)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("应用权限授权失败", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
    }
}
