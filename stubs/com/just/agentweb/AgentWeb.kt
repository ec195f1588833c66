// Stand-in for the AgentWeb library, which no registry here serves: only the members that
// BaseWebActivity calls, written from that caller.
package com.just.agentweb

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class AgentWeb private constructor(val webView: WebView) {

    enum class SecurityType { STRICT_CHECK }

    // Back goes back in the page's history; every other key is left to the activity.
    fun handleKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    val webLifeCycle = WebLifeCycle(webView)

    class WebLifeCycle(private val webView: WebView) {
        fun onResume() = webView.onResume()

        fun onPause() = webView.onPause()

        fun onDestroy() {
            (webView.parent as ViewGroup?)?.removeView(webView)
            webView.destroy()
        }
    }

    // Each step of the chain returns the builder; go(url) builds the page and loads it.
    class Builder(private val activity: Activity) {
        private lateinit var parent: ViewGroup
        private var params: ViewGroup.LayoutParams? = null
        private var chromeClient = WebChromeClient()
        private var pageClient = WebViewClient()
        private var errorLayout = 0
        private var ways: DefaultWebClient.OpenOtherPageWays? = null

        fun setAgentWebParent(parent: ViewGroup, params: ViewGroup.LayoutParams) = apply { this.parent = parent; this.params = params }
        fun useDefaultIndicator() = this
        fun interceptUnkownUrl() = this
        fun createAgentWeb() = this
        fun ready() = this
        fun setWebChromeClient(client: WebChromeClient) = apply { chromeClient = client }
        fun setWebViewClient(client: WebViewClient) = apply { pageClient = client }
        fun setMainFrameErrorView(errorLayout: Int, clickId: Int) = apply { this.errorLayout = errorLayout }
        fun setSecurityType(type: SecurityType) = this
        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = apply { this.ways = ways }

        fun go(url: String): AgentWeb {
            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            parent.addView(webView, params)
            val errorView = LayoutInflater.from(activity).inflate(errorLayout, parent, false)
            errorView.visibility = View.GONE
            parent.addView(errorView, params)
            // Tapping the error page reloads the page in its place.
            errorView.setOnClickListener {
                errorView.visibility = View.GONE
                webView.visibility = View.VISIBLE
                webView.reload()
            }
            webView.webChromeClient = chromeClient
            webView.webViewClient = DefaultWebClient(pageClient, ways, errorView)
            webView.loadUrl(url)
            return AgentWeb(webView)
        }
    }

    companion object {
        fun with(activity: Activity) = Builder(activity)
    }
}

// Passes the page's events on to the page client, shows the error view when the main page fails
// and, with ASK, opens a link that only another app can open once the user agrees.
class DefaultWebClient(private val client: WebViewClient, private val ways: OpenOtherPageWays?, private val errorView: View) : WebViewClient() {

    enum class OpenOtherPageWays { ASK }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val scheme = request.url.scheme
        if (ways == OpenOtherPageWays.ASK && scheme != "http" && scheme != "https") {
            AlertDialog.Builder(view.context)
                    .setMessage("是否打开其他应用?")
                    .setPositiveButton("确定") { _, _ -> view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url)) }
                    .setNegativeButton("取消", null)
                    .show()
            return true
        }
        return client.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        client.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        client.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        client.onReceivedError(view, request, error)
        if (request.isForMainFrame) {
            view.visibility = View.GONE
            errorView.visibility = View.VISIBLE
        }
    }
}

// Clears the web cache.
object AgentWebConfig {
    fun clearDiskCache(context: Context) {
        val webView = WebView(context)
        webView.clearCache(true)
        webView.destroy()
    }
}
