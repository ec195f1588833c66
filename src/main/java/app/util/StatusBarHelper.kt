package app.util

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarHelper {
    // The content is laid out under a transparent status bar.
    fun setTransparent(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
