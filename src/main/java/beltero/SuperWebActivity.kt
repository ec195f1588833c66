/*
 * Hosts a landscape WebView that opens the URL passed in the launching intent, shows a progress
 * bar and an error panel, and sends some URL schemes to other apps. When a page asks for a file,
 * ChromeClient calls back here and the callback is stored in uploadMessage (single-URI form) or
 * filePathCallback (array form). showUploadChooser then starts a gallery (request 0) or camera
 * (request 1) intent kept in pendingIntent, and onActivityResult resolves, compresses and returns
 * the chosen image to the waiting callback. If a needed permission is missing, the waiting
 * callback gets null. A timer sets AppContext.context to this activity every five seconds until
 * onDestroy cancels it.
 */
package beltero

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import app.util.AppContext
import app.util.ImageUtils
import app.util.Logger
import app.util.PermissionUtils
import app.util.StatusBarHelper
import app.util.ThemeHelper
import app.util.ToastHelper
import app.util.WebUtils
import app.util.WebViewConfigurator

import web.ChromeClient
import web.ChromeClient.ChromeCallback
import web.JsBridge

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlin.sky.utillib.R

/**
 * Acts as the retry panel's click listener and as the ChromeCallback that ChromeClient uses to
 * forward title, progress and file-chooser events.
 */
class SuperWebActivity : Activity(), View.OnClickListener, ChromeCallback {

    /**
     * Only read in onResume, which reloads the page when this is true.
     */
    private var needReload = false
    /**
     * The gallery or camera intent last started, passed to ImageUtils together with the result
     * intent so the picked or captured file's path can be found.
     */
    private var pendingIntent: Intent? = null
    lateinit var title: TextView
    private var topLayout: RelativeLayout? = null
    lateinit var error_layout: RelativeLayout
    /**
     * Time of the previous back press for the two-press exit check; starting at 0 means the first
     * press is always outside the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0
    lateinit var homeWebView: WebView
    /**
     * Callback for the older single-URI file chooser; it is answered with a Uri or null in
     * onActivityResult or clearUploadCallbacks.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Callback for the Lollipop+ file chooser, answered with an array of one Uri or with null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    lateinit var retry_layout: LinearLayout
    lateinit var webProgress: ProgressBar
    /**
     * Start URL from the intent extra, reused by the open-in-browser button whatever page is now
     * showing.
     */
    private var url = ""
    /**
     * True until the first history update, so the history is cleared only once.
     */
    private var clearHistoryPending = true
    private var refreshTimer: Timer? = null
    private var refreshTask: TimerTask? = null

    /**
     * setTheme comes before setContentView so the style applies to the inflated layout, and
     * initViews must run before anything that touches the lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.LIB_MAppTheme)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_other_web)
        //设置主题
        StatusBarHelper.setTransparent(this)
        ThemeHelper.init(this)
        ThemeHelper.setTheme(this, "dark")
        initViews()
        checkNetworkAndWarn()
        // Starts the five-second context refresh, which runs until onDestroy.
        startRefreshTimer()
    }

    /**
     * Binds the views, installs the chrome and page clients, exposes JsBridge to page scripts and
     * loads the start URL; the floating button and the retry panel both reload the current page.
     */
    private fun initViews() {
        homeWebView = findViewById(R.id.id_homeWebView)
        title = findViewById(R.id.tv_title)
        topLayout = findViewById(R.id.topLayout)
        webProgress = findViewById(R.id.webProgress)
        val flb = findViewById<FloatingActionButton>(R.id.flb)
        flb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                homeWebView.reload()
            }
        })
        error_layout = findViewById(R.id.error_layout)
        retry_layout = findViewById(R.id.retry_layout)
        retry_layout.setOnClickListener(this)
        // The WebView is configured before the first loadUrl so the settings cover the first page.
        WebViewConfigurator.configure(homeWebView)
        homeWebView.webChromeClient = ChromeClient(this)
        homeWebView.webViewClient = webViewClient
        // Page JavaScript reaches the JsBridge object as window.CLIENT.
        homeWebView.addJavascriptInterface(JsBridge(this), "CLIENT")
        // A missing extra becomes an empty string, which is still passed to loadUrl.
        url = intent.getStringExtra(URL_TAG) ?: ""
        homeWebView.loadUrl(url)
    }

    /**
     * Back first walks WebView history; with none left, two presses within 2000 ms exit. Example:
     * last press at 0, press at 10000 gives a span of 10000, so a toast shows and 10000 is stored;
     * a press at 11500 gives a span of 1500, so the cache is cleared and the process exits.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (homeWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            homeWebView.goBack()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val now = System.currentTimeMillis()
            val span = now - lastBackPressTime
            if (span <= 2000) {
                WebUtils.clearWebViewCache(homeWebView)
                System.exit(0) // 退出程序
            } else {
                ToastHelper.show("再按一次退出")
                lastBackPressTime = System.currentTimeMillis()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * topBack and back both finish the activity; openBroswer hands the stored start url to any app
     * that handles ACTION_VIEW.
     */
    fun otherWebClick(view: View) {
        when (view.id) {
            R.id.topBack -> finish()
            R.id.back -> finish()
            R.id.openBroswer -> {
                val openBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(openBrowser)
            }
        }
    }

    /**
     * Any non-OK result for a request other than the QR scan answers both file callbacks with
     * null. QR results skip this check, so a cancelled scan can reach loadUrl with a null intent
     * and a null result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode != RESULT_OK && requestCode != QRCODE_REQUESTID) {
            try {
                uploadMessage?.onReceiveValue(null)
                filePathCallback?.onReceiveValue(null)
            } catch (e: Exception) {
                Logger.log("111", e.message)
            }
            return
        }

        when (requestCode) {
            QRCODE_REQUESTID -> {
                val qrCodeResult = intent?.getStringExtra(QRCodeActivity.QRCODE_RESULT_CONTENT)
                homeWebView.loadUrl(qrCodeResult)
            }
            // Gallery result. On pre-Lollipop devices the single-URI callback is answered,
            // otherwise the array callback. Each path resolves the file path, checks that the file
            // exists, compresses it and returns a file Uri of the compressed copy.
            0 -> {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (null == uploadMessage) return
                        val sourcePath = ImageUtils.retrievePath(this, pendingIntent, intent)

                        if (TextUtils.isEmpty(sourcePath) || !File(sourcePath).exists()) {
                            Logger.log("SuperWebActivity", "sourcePath empty or not exists.")
                            uploadMessage?.onReceiveValue(null)
                            return
                        }

                        // sourcePath is non-null here because the isEmpty check above returned
                        // false.
                        val compressFilePath = ImageUtils.compressImage(this, sourcePath!!)

                        val data = Uri.fromFile(File(compressFilePath))
                        uploadMessage?.onReceiveValue(data)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (filePathCallback == null) {
                            return
                        }

                        val sourcePath = ImageUtils.retrievePath(this, pendingIntent, intent)
                        if (TextUtils.isEmpty(sourcePath) || !File(sourcePath).exists()) {
                            Logger.log("SuperWebActivity", "sourcePath empty or not exists.")
                            filePathCallback?.onReceiveValue(null)
                            return
                        }
                        val compressFilePath = ImageUtils.compressImage(this, sourcePath!!)
                        val data = Uri.fromFile(File(compressFilePath))
                        filePathCallback?.onReceiveValue(arrayOf(data))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Camera result, handled like the gallery case except that on Lollipop+ the path comes
            // from retrievePathCompat.
            1 -> {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (null == uploadMessage) return
                        val sourcePath = ImageUtils.retrievePath(this, pendingIntent, intent)

                        if (TextUtils.isEmpty(sourcePath) || !File(sourcePath).exists()) {
                            Logger.log("SuperWebActivity", "sourcePath empty or not exists.")
                            uploadMessage?.onReceiveValue(null)
                            return
                        }

                        val compressFilePath = ImageUtils.compressImage(this, sourcePath!!)

                        val data = Uri.fromFile(File(compressFilePath))
                        uploadMessage?.onReceiveValue(data)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (filePathCallback == null) {
                            return
                        }

                        val sourcePath = ImageUtils.retrievePathCompat(this, pendingIntent, intent)
                        if (TextUtils.isEmpty(sourcePath) || !File(sourcePath).exists()) {
                            Logger.log("SuperWebActivity", "sourcePath empty or not exists.")
                            filePathCallback?.onReceiveValue(null)
                            return
                        }
                        val compressFilePath = ImageUtils.compressImage(this, sourcePath!!)
                        val data = Uri.fromFile(File(compressFilePath))
                        filePathCallback?.onReceiveValue(arrayOf(data))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Entry point for the single-URI chooser: stores the callback and opens the source dialog;
     * acceptType is not consulted.
     */
    fun openFileChooserCallBack(uploadMsg: ValueCallback<Uri>, acceptType: String) {
        this.uploadMessage = uploadMsg
        showUploadChooser()
    }

    /**
     * Returning true tells WebView that the app handles the chooser, so filePathCallback must
     * later get exactly one value.
     */
    override fun openFileChooserCallBackAndroid5(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        this.filePathCallback = filePathCallback
        showUploadChooser()
        return true
    }

    /**
     * Shows the page title. Any title containing "error", in any case, blanks the page and shows
     * the error panel; below Android M, titles containing "404" or "500" do too.
     */
    override fun onReceivedTitle(view: WebView, title: String) {
        this.title.text = title
        if (!TextUtils.isEmpty(title)) {
            if (title.toLowerCase().contains("error")) {
                view.loadUrl("about:blank")
                error_layout.visibility = View.VISIBLE
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                view.loadUrl("about:blank")
                error_layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Example: 50 shows the bar at 50; 97 sets 97 but hides it; 100 resets it to 0 and hides it,
     * so the next load starts empty.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        webProgress.progress = if (newProgress == 100) 0 else newProgress
        if (newProgress >= 95) {
            webProgress.visibility = View.GONE
        } else {
            webProgress.visibility = View.VISIBLE
        }
    }

    /**
     * Only the retry panel uses this listener; a retry reloads, and onPageStarted then hides the
     * error panel.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.retry_layout -> homeWebView.reload()
        }
    }

    // region

    private val webViewClient = object : WebViewClient() {
        // Legacy error callback: only connection, host-lookup and timeout failures swap the page
        // for about:blank and show the error panel.
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_TIMEOUT) {
                view.loadUrl("about:blank")
                error_layout.visibility = View.VISIBLE
            }
        }

        // Shows the panel only for main-frame failures, so a failing image or script leaves the
        // page as it is; the platform's default super call also forwards main-frame errors to the
        // legacy overload above.
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            if (request.isForMainFrame) {
                error_layout.visibility = View.VISIBLE
            }
        }

        // Clears history on the first entry only, so onKeyDown's canGoBack starts false and back
        // from the first page goes to the exit check.
        override fun doUpdateVisitedHistory(webView: WebView, url: String, isReload: Boolean) {
            if (clearHistoryPending) {
                webView.clearHistory()
                clearHistoryPending = false
            }
        }

        // Only calls the base behaviour; HTTP error statuses are detected through the title check
        // instead.
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
        }

        // Cancelling makes any page with a certificate error fail to load instead of continuing.
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handler.cancel()
        }

        // Saves cookies to storage after each page, using CookieSyncManager on older versions and
        // CookieManager.flush on newer ones, then hides the bar.
        override fun onPageFinished(view: WebView, url: String) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync()
            } else {
                CookieManager.getInstance().flush()
            }
            webProgress.progress = 0
            webProgress.visibility = View.GONE
        }

        // Hiding the error panel here means a successful retry or new navigation removes a panel
        // that an earlier failure showed.
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            webProgress.progress = 0
            webProgress.visibility = View.VISIBLE
            error_layout.visibility = View.GONE
        }

        // The checks run in order: platform-API links are parsed as intent: URIs and launched;
        // hwfastapp and weixin pay links go to an ACTION_VIEW intent; anything else is reloaded in
        // this WebView with a Referer header.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (WebUtils.isPlatformApiUrl(url) || url.contains("alipays://platformapi")) {
                try {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing the component stops the parsed URI from naming an explicit target,
                    // so Android resolves it through intent filters.
                    intent.component = null
                    startActivity(intent)
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returns true even when parsing or launching fails, so WebView never tries to
                // load these schemes itself.
                return true
            }

            try {
                // 快捷快应用
                if (url.startsWith("hwfastapp://")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
            } catch (e: Exception) {
                // If no app handles hwfastapp, returning false lets WebView try the URL.
                return false
            }

            if (url.startsWith("weixin://wap/pay?")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
                return true
            }

            // Loads the URL by hand to add the Referer header; returning true then stops WebView
            // from loading it a second time.
            view.loadUrl(url, object : HashMap<String, String>() {
                init {
                    put("Referer", AppContext.baseUrl)
                }
            })
            return true
        }
    }

    /**
     * Cancelling the dialog answers the waiting callback with null. Gallery needs
     * READ_EXTERNAL_STORAGE and camera needs WRITE_EXTERNAL_STORAGE and CAMERA; a missing one
     * shows a toast, answers the callback with null and asks for all three permissions. Request
     * codes 0 and 1 must match the branches in onActivityResult.
     */
    private fun showUploadChooser() {
        val builder = AlertDialog.Builder(this)
        builder.setOnCancelListener { clearUploadCallbacks() }
        builder.setTitle("请选择操作")
        builder.setItems(arrayOf("相册", "拍照")) { dialog, which ->
            when (which) {
                0 -> {
                    if (PermissionUtils.needsRuntimePermission() && !PermissionUtils.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ToastHelper.show("请去\"设置\"中开启本应用的图片媒体访问权限")
                        clearUploadCallbacks()
                        requestStoragePermissions()
                        return@setItems
                    }
                    pendingIntent = ImageUtils.createImagePickIntent()
                    startActivityForResult(pendingIntent, 0)
                }
                else -> {
                    // Check Permission
                    if (PermissionUtils.needsRuntimePermission()) {
                        if (!PermissionUtils.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ToastHelper.show("请去\"设置\"中开启本应用的图片媒体访问权限")
                            clearUploadCallbacks()
                            requestStoragePermissions()
                            return@setItems
                        }

                        if (!PermissionUtils.isGranted(this, Manifest.permission.CAMERA)) {
                            ToastHelper.show("请去\"设置\"中开启本应用的相机权限")
                            clearUploadCallbacks()
                            requestStoragePermissions()
                            return@setItems
                        }
                    }

                    pendingIntent = ImageUtils.createCameraIntent(this)
                    startActivityForResult(pendingIntent, 1)
                }
            }
        }
        builder.show()
    }

    /**
     * Answers at most one callback with null per call, uploadMessage first, and drops the
     * reference so a later chooser starts clean.
     */
    private fun clearUploadCallbacks() {
        if (uploadMessage != null) {
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        } else if (filePathCallback != null) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    /**
     * Reports denials, then clears the callbacks again in case a chooser opened while the
     * permission dialog was up.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            P_CODE_PERMISSIONS -> {
                handlePermissionResult(permissions, grantResults)
                clearUploadCallbacks()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Below Android M nothing is requested; from M up all three permissions are asked for,
     * whichever one was missing.
     */
    private fun requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val dangerousPermissions = ArrayList<String>()
            dangerousPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            dangerousPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            dangerousPermissions.add(Manifest.permission.CAMERA)
            PermissionUtils.request(this, P_CODE_PERMISSIONS, dangerousPermissions)
        }
    }

    /**
     * Collects denied permissions and names them in one toast. Example: WRITE_EXTERNAL_STORAGE and
     * CAMERA denied builds ",storage,camera", and substring(1) drops the leading comma. READ and
     * WRITE both denied give the storage label twice.
     */
    private fun handlePermissionResult(permissions: Array<String>, grantResults: IntArray) {
        val deniedPermission = ArrayList<String>()

        for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && PermissionUtils.needsRuntimePermission()) {
                deniedPermission.add(permissions[i])
            }
        }

        if (deniedPermission.size > 0) {
            val perm = StringBuilder()
            for (str in deniedPermission) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE == str) {
                    perm.append("," + getString(R.string.utillib_permission_storage))
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE == str) {
                    perm.append("," + getString(R.string.utillib_permission_storage))
                } else if (Manifest.permission.CAMERA == str) {
                    perm.append("," + getString(R.string.utillib_permission_camera))
                }
            }

            val permMsg = "请允许使用\"" + perm.substring(1) + "\"" + "权限, 以正常使用APP的所有功能."
            ToastHelper.show(permMsg)
        }
    }
    // endregion

    // 网络不可用的时候弹出对话框提醒
    private fun checkNetworkAndWarn() {
        //先判断网络可用不可用
        if (!WebUtils.isNetworkConnected()) {
            // Shown only when offline. Confirming finishes the activity, though initViews has
            // already started the page load.
            val networkDialog = AlertDialog.Builder(this)
            networkDialog.setTitle("温馨提示")
            networkDialog.setMessage("网络连接异常，请检查网络重试！")
            networkDialog.setPositiveButton("确定") { dialog, which -> finish() }
            networkDialog.create().show()
        }
    }

    /**
     * Runs at once and then every 5000 ms; TimerTask runs on the timer's own thread, so the
     * AppContext.context assignment is posted to the UI thread.
     */
    private fun startRefreshTimer() {
        refreshTimer = Timer()
        //默认五秒刷新一次
        val refreshPeriod: Long = 5 * 1000
        refreshTask = object : TimerTask() {
            override fun run() {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        AppContext.context = this@SuperWebActivity
                    }
                })
            }
        }
        refreshTimer?.schedule(refreshTask, 0, refreshPeriod)
    }

    /**
     * Pauses the WebView together with the activity.
     */
    override fun onPause() {
        super.onPause()
        homeWebView.onPause()
    }

    /**
     * Resumes the WebView and reloads only when needReload is set.
     */
    override fun onResume() {
        super.onResume()
        homeWebView.onResume()
        if (needReload) {
            homeWebView.reload()
        }
    }

    /**
     * Cancelling the timer and task stops the refresh from setting AppContext.context to this
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        WebUtils.clearWebViewCache(homeWebView)
        if (refreshTimer != null) {
            refreshTimer?.cancel()
            refreshTimer = null
        }
        if (refreshTask != null) {
            refreshTask?.cancel()
            refreshTask = null
        }
    }

    companion object {

        /**
         * Must differ from the gallery (0) and camera (1) request codes because onActivityResult
         * treats this code separately.
         */
        const val QRCODE_REQUESTID = 10001
        const val URL_TAG = "url"
        const val P_CODE_PERMISSIONS = 101

        /**
         * Puts the URL under URL_TAG, which initViews reads. Callers that pass a non-Activity
         * context may need FLAG_ACTIVITY_NEW_TASK, which is not set here.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, SuperWebActivity::class.java)
            intent.putExtra(URL_TAG, url)
            context.startActivity(intent)
        }
    }

}
