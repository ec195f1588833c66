/*
 * Tests SplashActivity's start-up under Robolectric. It asks for storage and camera permissions at
 * once, and the answer is fed back the way the system's permission screen returns it, as an
 * activity result carrying names and results. When all are granted, the splash image shows; after
 * two seconds of main-looper time a SuperWebActivity opens on the base URL and the splash
 * finishes. When one is denied, it asks again while the platform says a rationale may be shown,
 * and once not, it ends in a dialog that finishes the screen.
 */
package beltero

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.ImageView
import kotlin.sky.utillib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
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
    /**
     * Built per test instance, so each test begins with the first permission request already made.
     */
    private val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun answer(vararg results: Int) {
        val request = shadowOf(splash).lastRequestedPermission
        // results must have one entry per requested permission, in the request's order; a shorter
        // array throws.
        request.requestedPermissions.forEachIndexed { i, name -> if (results[i] == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(name) }
        // The answer comes back as the system's permission screen gives it.
        shadowOf(splash).receiveResult(shadowOf(splash).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
    }

    @Test
    fun grantedShowsTheSplashImageThenOpensTheWebScreenOnTheBaseUrl() {
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                shadowOf(splash).lastRequestedPermission.requestedPermissions.toList())
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        // The shown image must come from the splash drawable.
        assertEquals(R.drawable.splash, shadowOf(splash.findViewById<ImageView>(R.id.imageView_splash).drawable).createdFromResId)
        assertFalse(splash.isFinishing)
        // The web screen starts only after a delay; two seconds of looper time let that start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Drains every started activity; single fails unless exactly one of them is the web
        // screen.
        val next = generateSequence { shadowOf(splash).nextStartedActivity }.single { it.component?.className == SuperWebActivity::class.java.name }
        assertEquals("http://localhost:8080/", next.getStringExtra(SuperWebActivity.URL_TAG))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun deniedIsAskedAgainWhileExplainableThenEndsInADialogThatFinishes() {
        val first = shadowOf(splash).lastRequestedPermission
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        assertNotSame(first, shadowOf(splash).lastRequestedPermission)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        // A single result fits because the second request names only the denied camera.
        answer(PackageManager.PERMISSION_DENIED)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("应用权限授权失败", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(splash).nextStartedActivity?.component) // storage alone does not open the web screen
    }
}
