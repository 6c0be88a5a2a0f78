package com.melnobex.qifo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.melnobex.qifo.R

/**
 * A script's intro, folded to a few lines; its toggle (R.id.iv_btn) opens and closes it. The
 * anchor given with the text shows the same state outside, and the bound scroll view goes back to
 * the top when the intro folds.
 */
class FoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val textView = TextView(context).apply { setTextColor(0xFF424242.toInt()) }
    private val toggle = ImageView(context).apply {
        id = R.id.iv_btn
        setImageResource(R.mipmap.home_intro_toggle)
        contentDescription = "v"
    }
    private var anchor: View? = null
    private var scrollView: ScrollView? = null

    var isExpanded = false
        private set

    init {
        orientation = VERTICAL
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val size = (20 * resources.displayMetrics.density).toInt()
        addView(toggle, LayoutParams(size, size))
        toggle.setOnClickListener { setExpanded(!isExpanded) }
        setExpanded(false)
    }

    fun reset() = setExpanded(false)

    fun setText(text: CharSequence?, anchor: View) {
        textView.text = text
        this.anchor = anchor
        setExpanded(isExpanded)
    }

    fun bindScrollView(scrollView: ScrollView) {
        this.scrollView = scrollView
    }

    private fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
        textView.maxLines = if (expanded) Int.MAX_VALUE else FOLDED_LINES
        toggle.rotation = if (expanded) 180f else 0f
        anchor?.isSelected = expanded
        if (!expanded) scrollView?.scrollTo(0, 0)
    }

    companion object {
        private const val FOLDED_LINES = 3
    }
}
