/*
 * Styles an activity's status bar. init clears translucency and lets the window draw the bar's
 * background, which a statusBarColor needs in order to show; setStatusBarColor parses a color
 * string, and setTheme switches the icon shade.
 */
package app.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

class ThemeHelper private constructor() {

    fun initStatusBar(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    fun setStatusBarColor(activity: Activity, color: String) {
        activity.window.statusBarColor = Color.parseColor(color)
    }

    companion object {
        /**
         * The private constructor makes this the one instance.
         */
        val holder = ThemeHelper()

        fun init(activity: Activity) {
            holder.initStatusBar(activity)
        }

        // "dark" gives light status bar icons, any other theme dark ones.
        fun setTheme(activity: Activity, theme: String) {
            val decorView = activity.window.decorView
            val flags = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (theme == "dark") {
                // Only the light-status-bar bit changes; other visibility flags are kept.
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
}
