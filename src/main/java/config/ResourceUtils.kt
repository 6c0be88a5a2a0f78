package config

import androidx.core.content.ContextCompat
import com.asjk.base.AppContextHolder
import toast.ToastHelper

/**
 * Resolves against the application context, so theme-specific overrides of an activity are not
 * applied.
 */
fun getColor(colorRes: Int): Int  {
    val color = ContextCompat.getColor(AppContextHolder.context, colorRes)
    return color
}

fun String.showToast() {
    ToastHelper.show(this)
}

object ResourceUtils {
    fun showToast(text: String) = text.showToast()
}
