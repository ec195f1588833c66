/*
 * Scans a QR code or barcode with the camera in landscape and returns the decoded text to the
 * caller. onCreate reads a base string from the launching intent, asks for camera permission and
 * styles the scanner frame. The camera runs only between onResume and onPause, and handleResult is
 * registered as the scan callback. On a scan, the base string and the scanned text are joined into
 * one result string and the screen finishes. If camera permission is refused, a dialog offers to
 * request it again.
 */
package beltero

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.google.zxing.Result
import kotlin.sky.utillib.R
import kotlinx.android.synthetic.main.activity_qrcode.*
import me.dm7.barcodescanner.zxing.ZXingScannerView
import app.util.ThemeHelper

/**
 * 二维码扫描
 */
class QRCodeActivity : AppCompatActivity(), ZXingScannerView.ResultHandler {
    /**
     * Base string from the "content" extra. It stays empty when the extra is missing, and
     * handleResult then finishes without setting any result data.
     */
    private var content = ""

    companion object {
        /**
         * Key under which the joined scan result is returned to the caller.
         */
        const val QRCODE_RESULT_CONTENT = "QRCODE_RESULT_CONTENT"
        /**
         * Key read from the launching intent in onCreate to fill content.
         */
        const val UrlContent = "content"
        /**
         * Matched in onRequestPermissionsResult so that only this camera request is handled there.
         */
        private const val QRCODE_CAMERA_REQUEST_CODE = 101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.LIB_MAppTheme)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.activity_qrcode)

        ThemeHelper.holder.initStatusBar(this)
        ThemeHelper.holder.setStatusBarColor(this, "black")
        requestCameraPermission()
        mScannerView.setBorderStrokeWidth(7)
        mScannerView.setBorderLineLength(100)
        mScannerView.setLaserEnabled(true)
        mScannerView.setLaserColor(Color.parseColor("#ffffff"))
        mScannerView.setBorderColor(Color.parseColor("#ffffff"))
        // Alpha 142 out of 255 gives a roughly 56% opaque dark grey over the area outside the
        // frame.
        mScannerView.setMaskColor(Color.argb(142, 32, 32, 32))
        // getStringExtra returns null when the extra is absent, so the elvis operator keeps
        // content non-null.
        content = intent.getStringExtra(UrlContent) ?: ""
    }

    public override fun onResume() {
        super.onResume()
        mScannerView.setResultHandler(this) // 注册二维码扫描监听
        // The camera is started here and stopped in onPause, so it is held only while the screen
        // is in the foreground.
        mScannerView.startCamera() // 启动摄像头开始扫描
    }

    public override fun onPause() {
        super.onPause()
        mScannerView.stopCamera() // 停止摄像头扫描
    }

    override fun handleResult(rawResult: Result) {
        // 扫描二维码/条码回传
        val intent = Intent()
        if (!TextUtils.isEmpty(content)) {
            // For example, content "page" and scanned text "X1" give "page?qraddress=X1". When
            // content is empty no result is set, so the caller gets the default canceled result.
            intent.putExtra(QRCODE_RESULT_CONTENT, content + "?qraddress=" + rawResult.text)
            this.setResult(RESULT_OK, intent)
        }
        finish()
    }

    public override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), QRCODE_CAMERA_REQUEST_CODE)
        }
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == QRCODE_CAMERA_REQUEST_CODE) {
            // 请求权限被取消时，结果数组是空的
            if (grantResults.size <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The dialog's confirm button calls requestCameraPermission again, so this can
                // repeat until the user grants the permission or taps cancel.
                showPermissionDialog()
            }
            else {
                Toast.makeText(this, "摄像头授权成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("二维码扫描依赖摄像头。点击确定重新授权。").setPositiveButton("确定") { dialog, which -> requestCameraPermission() }.setNegativeButton("取消", NoOpClickListener)
        builder.show()
    }

    /**
     * Listener for the cancel button. The button dismisses the dialog and nothing else happens.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    /**
     * Both the back view and the manual-input view just finish the screen without setting any
     * result.
     */
    fun QRClick(view: View) {
        when (view.id) {
            R.id.topBack, R.id.layout_manual_input -> finish()
            else -> {
            }
        }
    }

}
