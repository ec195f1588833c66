/*
 * Shows short toasts; AppContext.context must be set before the first call.
 */
package app.util

import android.widget.Toast

object ToastHelper {
    fun show(text: String) {
        Toast.makeText(AppContext.context, text, Toast.LENGTH_SHORT).show()
    }
}
