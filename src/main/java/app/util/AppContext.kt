package app.util

import android.annotation.SuppressLint
import android.content.Context
import kotlin.sky.utillib.R

/**
 * The screen the app is on now, and the app's settings: the site it wraps and the splash image.
 */
@SuppressLint("StaticFieldLeak")
object AppContext {
    lateinit var context: Context

    val mode: Int = R.drawable.splash

    val baseUrl: String
        get() = context.getString(R.string.base_url)
}
