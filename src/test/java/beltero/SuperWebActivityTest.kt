/*
 * Exercises SuperWebActivity under Robolectric. The tests cover loading the URL passed under
 * URL_TAG, title, progress and error handling, routing links to other apps, back and top-bar
 * buttons, and image upload through the file chooser with and without permissions. They also cover
 * a missing network at start and the QR scan round trip through the page's CLIENT bridge. Each
 * test calls open() after setUp has filled AppContext.context, which toasts and the network check
 * read. Started activities are answered with receiveResult, and dialogs by clicking buttons on the
 * latest dialog.
 */
package beltero

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import app.util.AppContext
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import kotlin.sky.utillib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import web.JsBridge
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SuperWebActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val url = "http://localhost:8080/home"
    private lateinit var activity: SuperWebActivity
    /**
     * A getter, so each read takes the shadow of the activity that open() built last.
     */
    private val webView get() = shadowOf(activity.homeWebView)
    /**
     * Starts as an empty array, not null, so a later null proves the chooser callback was answered
     * with null.
     */
    private var uploaded: Array<Uri>? = arrayOf()

    @Before
    fun setUp() {
        AppContext.context = app // as the splash screen does
    }

    private fun open() {
        // setup() runs create through resume, so the load has begun when open() returns.
        activity = Robolectric.buildActivity(SuperWebActivity::class.java, Intent().putExtra(SuperWebActivity.URL_TAG, url)).setup().get()
    }

    private fun clickPositive() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs whatever the click posted to the main thread before the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Offers the page's file chooser and picks 相册 (0) or 拍照 (1).
    private fun choose(item: Int) {
        // Minimal chooser parameters: open one image file, no direct capture, and no ready-made
        // intent.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = null
        }
        // True means the activity keeps the callback to answer later; the item click then picks
        // gallery or camera in its dialog.
        assertTrue(webView.webChromeClient.onShowFileChooser(activity.homeWebView, ValueCallback { uploaded = it }, params))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
    }

    private fun writeImage(file: File): File {
        file.parentFile!!.mkdirs()
        // An 8x8 PNG is written so the file on disk is a decodable image.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun loadsTheUrlShowsTitleProgressAndErrorsAndRetries() {
        open()
        assertEquals(url, webView.lastLoadedUrl)
        // With a network present, no dialog is expected at start.
        assertNull(ShadowDialog.getLatestDialog())
        val chrome = webView.webChromeClient
        chrome.onReceivedTitle(activity.homeWebView, "首页")
        chrome.onProgressChanged(activity.homeWebView, 50)
        assertEquals("首页", activity.title.text)
        assertEquals(50, activity.webProgress.progress)
        assertEquals(View.GONE, activity.error_layout.visibility)
        // A page titled Server Error is expected to be swapped for a blank page, with the error
        // layout shown.
        chrome.onReceivedTitle(activity.homeWebView, "Server Error")
        assertEquals("about:blank", webView.lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.error_layout.visibility)

        val client = webView.webViewClient
        // Starting a page load hides the error layout again.
        client.onPageStarted(activity.homeWebView, url, null)
        assertEquals(View.GONE, activity.error_layout.visibility)
        // Not every error code shows the error layout: an unknown error leaves it hidden, while a
        // failed host lookup shows it.
        client.onReceivedError(activity.homeWebView, WebViewClient.ERROR_UNKNOWN, "", url)
        assertEquals(View.GONE, activity.error_layout.visibility)
        client.onReceivedError(activity.homeWebView, WebViewClient.ERROR_HOST_LOOKUP, "", url)
        assertEquals(View.VISIBLE, activity.error_layout.visibility)

        // The retry layout and the flb button each reload the page once, giving two reloads.
        activity.retry_layout.performClick()
        activity.findViewById<View>(R.id.flb).performClick()
        assertEquals(2, webView.reloadInvocations)
        Robolectric.buildActivity(SuperWebActivity::class.java).setup() // started with no URL, it opens blank
    }

    @Test
    fun routesAppLinksToOtherAppsAndLoadsOtherLinksWithReferer() {
        open()
        val client = webView.webViewClient
        // Both links are caught as app-starting links and started as intents in the browsable
        // category.
        for (link in listOf("intent://pay#Intent;scheme=app;end", "https://pay.example/?s=alipays://platformapi/startapp")) {
            assertTrue(client.shouldOverrideUrlLoading(activity.homeWebView, link))
            assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_BROWSABLE))
        }
        // Other non-web schemes are started as intents whose data is the link itself.
        for (link in listOf("hwfastapp://game", "weixin://wap/pay?prepayid=1")) {
            assertTrue(client.shouldOverrideUrlLoading(activity.homeWebView, link))
            assertEquals(link, shadowOf(activity).nextStartedActivity.dataString)
        }
        // A web link is consumed and loaded in place rather than handed to another activity.
        assertTrue(client.shouldOverrideUrlLoading(activity.homeWebView, "http://localhost:8080/next"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("http://localhost:8080/next", webView.lastLoadedUrl)
        // The Referer header is expected to be the root of the current site, not the page being
        // left.
        assertEquals("http://localhost:8080/", webView.lastAdditionalHttpHeaders["Referer"])
    }

    @Test
    fun backGoesBackInHistoryElseWarnsAndTopBarOpensBrowserOrCloses() {
        open()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // With history, back is consumed and becomes one goBack call.
        webView.setCanGoBack(true)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(1, webView.goBackInvocations)
        // Without history, back is still consumed and shows the press-again toast.
        webView.setCanGoBack(false)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())

        // The browser button hands the current URL to another app through ACTION_VIEW.
        activity.findViewById<View>(R.id.openBroswer).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)
        // The top back button finishes the screen.
        activity.findViewById<View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun uploadsAPickedOrTakenImageAsAFileUriAndCancelGivesNull() {
        // All three permissions are granted up front, so a choice goes straight to the pick or
        // camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        open()
        choose(0)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A file URI from the gallery comes back to the page as a file URI to a file that exists.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(writeImage(File(app.cacheDir, "picked.png")))))
        assertEquals("file", uploaded!![0].scheme)
        assertTrue(File(uploaded!![0].path!!).exists())

        choose(1)
        val camera = shadowOf(activity).nextStartedActivityForResult
        // The camera is started with request code 1.
        assertEquals(1, camera.requestCode)
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The photo is placed where the camera intent's EXTRA_OUTPUT name points, inside the
        // external Pictures folder.
        writeImage(File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!)) // the camera app's part
        // Cleared so that the check below proves a fresh answer arrived.
        uploaded = null
        // The camera returns no data intent, so the path comes from the EXTRA_OUTPUT of the intent
        // that started it.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertTrue(File(uploaded!![0].path!!).exists())

        choose(0) // a picked image whose path can't be found is answered with null too
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/none/1")))
        assertNull(uploaded)

        // Reset to non-null so that the null after cancelling is the callback's own answer.
        uploaded = arrayOf()
        choose(0)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(uploaded)
    }

    @Test
    fun uploadWithoutPermissionAsksForItAndNamesWhatWasDenied() {
        open()
        choose(0)
        // Without permissions, choosing the gallery shows a toast asking for image media access in
        // Settings, and answers the callback with null.
        assertEquals("请去\"设置\"中开启本应用的图片媒体访问权限", ShadowToast.getTextOfLatestToast())
        assertNull(uploaded)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(SuperWebActivity.P_CODE_PERMISSIONS, request.requestCode)
        // With one result granted and two denied, the toast is expected to name both storage and
        // camera.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals("请允许使用\"存储,相机\"权限, 以正常使用APP的所有功能.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noNetworkAtStartShowsADialogWhoseButtonFinishes() {
        // No active network makes the activity show its dialog at start; its positive button
        // finishes the screen.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        open()
        clickPositive()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageScansAQRCodeThroughClientAndTheResultUrlLoads() {
        open()
        (webView.getJavascriptInterface("CLIENT") as JsBridge).scanQRCode("http://localhost:8080/scan")
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SuperWebActivity.QRCODE_REQUESTID, scan.requestCode)
        val qr = Robolectric.buildActivity(QRCodeActivity::class.java, scan.intent).setup().get()
        qr.handleResult(Result("ABC", null, null, BarcodeFormat.QR_CODE))
        assertTrue(qr.isFinishing)
        // The QR screen's result code and intent are handed back as the system would deliver them.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(qr).resultCode, shadowOf(qr).resultIntent)
        // The scan content, plus ?qraddress=, plus the scanned ABC forms the loaded URL.
        assertEquals("http://localhost:8080/scan?qraddress=ABC", webView.lastLoadedUrl)
    }
}
