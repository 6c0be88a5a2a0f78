/*
 * Draws the banner image, then, while the mask is on, paints a gradient over its lower half that
 * runs from the page colour fully clear to fully opaque, so the picture fades into the page.
 */
package com.melnobex.qifo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The theater banner: the image, with a mask that fades its lower half into the page. */
class MaskImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    /**
     * Off by default, so the image draws plain until setShowMask(true).
     */
    private var showMask = false
    private val maskPaint = Paint()

    fun setShowMask(show: Boolean) {
        showMask = show
        // Redraws at once, so the change shows without waiting for another draw.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showMask || height == 0) return
        // The shader is rebuilt on each draw so it follows the current height; at 400 px it runs
        // from y=200 to y=400.
        maskPaint.shader = LinearGradient(0f, height / 2f, 0f, height.toFloat(), 0x00F9F9F9, 0xFFF9F9F9.toInt(), Shader.TileMode.CLAMP)
        canvas.drawRect(0f, height / 2f, width.toFloat(), height.toFloat(), maskPaint)
    }
}
