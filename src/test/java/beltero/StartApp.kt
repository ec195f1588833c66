/*
 * Plays one launch under Robolectric and prints, without asserting, where it lands. The splash
 * screen is built from a launcher intent, every requested permission is granted, and the delayed
 * start runs. The web screen is then built from the very intent the splash started.
 */
package beltero

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import kotlin.sky.utillib.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: opens the app as a phone's launcher would and plays the user who grants the
 * permissions, then prints what the web screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val request = shadowOf(splash).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        // Zero-filled results read as PERMISSION_GRANTED, which is 0, for each permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        // Two seconds of looper time let the splash's delayed start of the web screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val web = Robolectric.buildActivity(SuperWebActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // True only when the view with that id is VISIBLE, not INVISIBLE or GONE.
        val shown = { id: Int -> web.findViewById<View>(id).visibility == View.VISIBLE }
        println("activity: " + web.javaClass.name)
        println("url: " + shadowOf(web.findViewById<WebView>(R.id.id_homeWebView)).lastLoadedUrl)
        println("title: " + web.findViewById<TextView>(R.id.tv_title).text)
        println("progress shown: " + shown(R.id.webProgress) + ", error shown: " + shown(R.id.error_layout))
        println("splash finished: " + splash.isFinishing)
    }
}
