/*
 * Landscape start screen that stores this activity in AppContext, prepares a WebView through
 * WebUtils and asks for storage and camera permissions. Once all three permissions are granted,
 * init shows the splash image and opens SuperWebActivity with AppContext.baseUrl after two
 * seconds. A denial that can still be explained starts the request again. A permanent denial shows
 * a dialog that can't be dismissed, and its button closes the screen.
 */
package beltero

import android.Manifest
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlin.sky.utillib.R
import kotlinx.android.synthetic.main.activity_splash.*
import app.util.AppContext
import app.util.ThemeHelper
import app.util.WebUtils

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.LIB_AppTheme)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.activity_splash)

        ThemeHelper.holder.initStatusBar(this)
        ThemeHelper.holder.setStatusBarColor(this, "black")
        // Stores this activity in the shared AppContext.context field for code that reads it
        // later.
        AppContext.context = this
        // This WebView is built only to be passed to WebUtils.initWebView and is never added to
        // the layout.
        WebUtils.initWebView(WebView(this))
        requestPermissions()
    }

    private fun requestPermissions() {//获取运行时权限
        // requestEach emits one Permission for each of the three requested permissions, in order.
        RxPermissions(this@SplashActivity)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Permission> {

                    // Each Permission delivered is handled on its own; the web screen opens once all
                    // three are granted. A denial that can still be explained restarts the whole
                    // request for all three permissions.
                    private var grantedCount = 0

                    override fun accept(permission: Permission) {
                        when {
                            permission.granted -> {
                                // The target of 3 matches the three requested permissions. Each
                                // call to requestPermissions creates a new Consumer, so a
                                // restarted request counts from zero again.
                                if (++grantedCount == 3) init()
                            }
                            permission.shouldShowRequestPermissionRationale -> {
                                // 用户拒绝了该权限，没有选中『不再询问』，重新请求
                                requestPermissions()
                            }
                            else -> {
                                //用户拒绝了该权限，并且选中『不再询问』
                                val dialog = AlertDialog.Builder(this@SplashActivity)
                                        .setMessage("请到设置-应用权限，授权全部权限才能进入App。")
                                        .setTitle("应用权限授权失败")
                                        .setPositiveButton("确定", { _, _ -> finish() })
                                        .create()
                                // With cancel and outside touch turned off, the only way out of
                                // the dialog is its confirm button, which finishes the activity.
                                dialog.setCancelable(false)
                                dialog.setCanceledOnTouchOutside(false)
                                dialog.show()
                            }
                        }
                    }
                })
    }

    fun init() {
        // AppContext.mode is used directly as a drawable resource id.
        imageView_splash.setImageResource(AppContext.mode)
        // After a 2000 ms delay the web screen is opened and this activity finishes, so it leaves
        // the back stack.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                SuperWebActivity.start(this@SplashActivity, AppContext.baseUrl)
                finish()
            }
        }, 2000)
    }
}
