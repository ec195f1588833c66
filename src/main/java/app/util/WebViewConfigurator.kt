package app.util

import android.webkit.WebView

object WebViewConfigurator {
    // JavaScript for the page's CLIENT calls, DOM storage, and file access for uploads.
    fun configure(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
    }
}
