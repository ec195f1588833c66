package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.webkit.CookieManager
import android.webkit.WebView

object WebUtils {
    // Keeps the site's cookies; creating the WebView handed in has already started the engine.
    fun initWebView(webView: WebView) {
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    fun clearWebViewCache(webView: WebView) {
        webView.clearCache(true)
    }

    // A link that asks the platform to start another app.
    fun isPlatformApiUrl(url: String): Boolean {
        return url.startsWith("intent://") || url.contains("platformapi/startapp")
    }

    fun isNetworkConnected(): Boolean {
        val manager = AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
