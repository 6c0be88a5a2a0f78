/*
 * Shows a short toast from the app context, needing no activity.
 */
package toast

import android.widget.Toast
import com.asjk.base.AppContextHolder

object ToastHelper {
    fun show(text: String) {
        Toast.makeText(AppContextHolder.context, text, Toast.LENGTH_SHORT).show()
    }
}
