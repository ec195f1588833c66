/*
 * Open base activity that hosts an AgentWeb page filling the container layout. The toolbar is
 * hidden but still set as the action bar, and tapping its navigation icon asks before closing.
 * chromeClient logs loading progress and copies each page title into toolbar_title, while
 * PageClient keeps default URL loading and logs page starts. Key events and pause, resume and
 * destroy are passed to AgentWeb, and the disk cache is cleared on destroy.
 */
package beltero.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import kotlin.sky.utillib.R
import kotlinx.android.synthetic.main.activity_web.*

open class BaseWebActivity : AppCompatActivity() {
    // Assigned in onCreate. onKeyDown, onPause, onResume and onDestroy read it, so calling any of
    // them before onCreate throws UninitializedPropertyAccessException.
    lateinit var mAgentWeb: AgentWeb
    private val pageClient = PageClient()
    // Built on the first showCloseDialog call and reused afterwards, so both button listeners
    // dismiss this same instance.
    private var mAlertDialog: AlertDialog? = null
    private val chromeClient = object : WebChromeClient() {
        //这是一个WebChromeClient
        override fun onProgressChanged(view: WebView, progress: Int) {
            Log.i("Info", "onProgress:" + progress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The title of each loaded page replaces the toolbar title text.
            toolbar_title.text = title
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.title = ""
        // The toolbar is hidden but still becomes the action bar below, with the up arrow enabled.
        toolbar.visibility = View.GONE

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showCloseDialog()
            }
        })

        // The web view fills the container. The error page layout and the first URL are fixed here.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                //  传入 WebChromeClient
                .setWebChromeClient(chromeClient)
                //  传入 WebViewClient
                .setWebViewClient(pageClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                //  严格检查
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go("https://www.baidu.com")

    }

    private fun showCloseDialog() {
        // The builder runs only when no dialog exists yet, so later calls show the cached dialog
        // again. Only the confirm button finishes the activity.
        if (mAlertDialog == null) {
            mAlertDialog = AlertDialog.Builder(this@BaseWebActivity).setMessage("您确定要关闭该页面吗?")
                    .setNegativeButton("再逛逛", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                            if (mAlertDialog != null) {
                                mAlertDialog!!.dismiss()
                            }
                        }
                    }).setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                            if (mAlertDialog != null) {
                                mAlertDialog!!.dismiss()
                            }
                            finish()
                        }
                    }).create()
        }
        mAlertDialog?.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The key goes to AgentWeb first, and the activity's default handling runs only when
        // AgentWeb doesn't consume it.
        return if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // The web view is paused before the activity's own pause handling. onResume does the same
        // in the same order.
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()

    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request and result codes are only logged, then passed on to the default handling.
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The disk cache is cleared on every destroy, before the web view's lifecycle is ended.
        AgentWebConfig.clearDiskCache(this)
        mAgentWeb.webLifeCycle.onDestroy()
    }

    // URL loading keeps the WebViewClient default. onPageStarted only logs and does not call the
    // super method.
    private class PageClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.i("Info", "BaseWebActivity onPageStarted")
        }

    }

}
