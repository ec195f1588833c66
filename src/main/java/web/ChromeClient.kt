/*
 * Forwards three WebChromeClient events, the title, load progress and the file chooser, to one
 * ChromeCallback, so the screen that implements it updates its views and answers uploads.
 */
package web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

// Hands the page's title, progress and file chooser to the screen that shows them.
class ChromeClient(private val callback: ChromeCallback) : WebChromeClient() {

    interface ChromeCallback {
        fun onReceivedTitle(view: WebView, title: String)
        fun onProgressChanged(view: WebView, newProgress: Int)
        fun openFileChooserCallBackAndroid5(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        callback.onReceivedTitle(view, title)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        callback.onProgressChanged(view, newProgress)
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        // Returning true leaves filePathCallback with the callback, which must invoke it, with
        // null to cancel, before the page can open another chooser.
        return callback.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams)
    }
}
