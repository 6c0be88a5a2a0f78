/*
 * Rebuilds a flexbox with one label per tag of a script, each white 12sp text on a rounded,
 * translucent dark pill, spaced to its right and below.
 */
package com.melnobex.qifo.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.melnobex.qifo.model.ScriptBean

/** Fills a flexbox row with a script's tags, one rounded label each. */
class SimpleFlexHelper(private val context: Context) {

    fun setFlexItem(flexboxLayout: FlexboxLayout, scriptBean: ScriptBean) {
        // Clears old labels first, so rebinding the same row does not stack tags; a null tag list
        // leaves the row empty.
        flexboxLayout.removeAllViews()
        // Padding, corner radius and margins are given in dp and scaled by density; at density 2,
        // 8 dp of padding is 16 px and the radius is 20 px.
        val density = context.resources.displayMetrics.density
        scriptBean.tags.orEmpty().forEach { tag ->
            flexboxLayout.addView(TextView(context).apply {
                text = tag
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(Color.WHITE)
                setPadding((8 * density).toInt(), (2 * density).toInt(), (8 * density).toInt(), (2 * density).toInt())
                background = GradientDrawable().apply {
                    cornerRadius = 10 * density
                    setColor(0x99000000.toInt())
                }
                layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT)
                    .apply { setMargins(0, 0, (6 * density).toInt(), (4 * density).toInt()) }
            })
        }
    }
}
