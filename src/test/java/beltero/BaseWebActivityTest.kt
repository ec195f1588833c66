/*
 * Drives BaseWebActivity under Robolectric through one scenario. The web view is expected to load
 * the start page, the toolbar title to follow the page title, back to step through history, and
 * the toolbar's navigation button to ask before finishing. Shadows record WebView calls, so the
 * test reads the last loaded URL and counts goBack calls instead of rendering anything.
 */
package beltero

import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import beltero.activity.BaseWebActivity
import kotlin.sky.utillib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseWebActivityTest {
    @Test
    fun showsThePageAndItsTitleGoesBackAndAsksBeforeClosing() {
        // setup() takes the activity through create, start and resume, so the page load has begun
        // before the checks.
        val controller = Robolectric.buildActivity(BaseWebActivity::class.java).setup()
        val activity = controller.get()
        // The web view is expected as the first child of the container it is built into.
        val webView = activity.findViewById<ViewGroup>(R.id.container).getChildAt(0) as WebView
        assertEquals("https://www.baidu.com", shadowOf(webView).lastLoadedUrl)
        // A title from the chrome client is expected to reach the toolbar's title view.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "百度")
        assertEquals("百度", activity.findViewById<TextView>(R.id.toolbar_title).text)

        // With history available, back is consumed and turned into exactly one goBack.
        shadowOf(webView).setCanGoBack(true)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(webView).goBackInvocations)

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The navigation icon has no id, so it is found as the toolbar's first ImageButton child.
        val navigation = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
        navigation.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling runs what the click posted; after the negative button the screen stays open.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        navigation.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the positive button the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)

        // Pausing and destroying the activity must pass pause and destroy on to the web view.
        controller.pause().stop().destroy()
        assertTrue(shadowOf(webView).wasOnPauseCalled())
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }
}
