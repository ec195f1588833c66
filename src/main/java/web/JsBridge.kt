package web

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface
import beltero.QRCodeActivity
import beltero.SuperWebActivity

// The page's CLIENT object.
class JsBridge(private val activity: Activity) {

    // Scans a QR code; the web screen then loads content + "?qraddress=" + the scanned text.
    @JavascriptInterface
    fun scanQRCode(content: String) {
        val intent = Intent(activity, QRCodeActivity::class.java)
        intent.putExtra(QRCodeActivity.UrlContent, content)
        activity.startActivityForResult(intent, SuperWebActivity.QRCODE_REQUESTID)
    }
}
