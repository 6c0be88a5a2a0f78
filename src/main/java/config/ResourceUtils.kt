/*
 * Shortcuts that resolve colors and show toasts through the context held by AppContextHolder.
 */
package config

import androidx.core.content.ContextCompat
import com.asjk.base.AppContextHolder
import toast.ToastHelper

fun getColor(colorRes: Int): Int = ContextCompat.getColor(AppContextHolder.context, colorRes)

fun String.showToast() {
    ToastHelper.show(this)
}

object ResourceUtils {
    fun showToast(text: String) = text.showToast()
}
