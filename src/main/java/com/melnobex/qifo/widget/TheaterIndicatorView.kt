/*
 * Shows a ring of adapter items as circles placed on the lower half of an ellipse, with the item
 * under a fractional `focus` in the middle slot. A horizontal RecyclerView binds the child views,
 * but its own drawing is never used: dispatchDraw paints each bound child by hand, scaled, faded
 * and clipped to a circle, with line, pointer and more images drawn around them. Dragging moves
 * `focus` directly, snapTo animates it to a whole number, and commitPosition stores the result and
 * notifies listeners. Every change of `focus` calls updateRecyclerScroll, so the adapter positions
 * near the focus stay bound as children. Adapter positions are reduced modulo dataCount, so the
 * ring wraps around.
 */
package com.melnobex.qifo.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * dispatchDraw is overridden without calling super, so every child here is painted only through
 * drawDecor and drawRecyclerChildren, and all touches are consumed by this view.
 */
class TheaterIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val layoutManager: LinearLayoutManager
    private val lineView: ImageView
    private val pointerView: ImageView
    private val moreView: ImageView

    /**
     * Number of real items. Set by create and refreshData; zero turns off all modulo wrapping.
     */
    private var dataCount = 0
    /**
     * Fractional item index under the middle slot (slot 2). It is not reduced modulo dataCount, so
     * dragging can push it below zero or past the count; drawing reduces it on the fly.
     */
    private var focus = 2f
    /**
     * At most one snap runs at a time; it is cancelled on touch down and before a new snap starts.
     */
    private var snapAnimator: ValueAnimator? = null
    /**
     * Written only by commitPosition and create. Snap targets are not reduced modulo dataCount, so
     * this can be negative or at least dataCount.
     */
    var selectedPosition = 2
        private set

    /**
     * Also decides whether dispatchDraw paints the more image, because drawDecor ignores view
     * visibility.
     */
    var showMore: Boolean = true
        set(value) {
            field = value
            moreView.visibility = if (value) VISIBLE else GONE
        }

    /**
     * Adapter positions are mapped onto the ring modulo dataCount, so the adapter's item count is
     * separate from dataCount.
     */
    var adapter: RecyclerView.Adapter<*>? = null
        set(value) {
            field = value
            recyclerView.adapter = value
        }

    /**
     * Called from commitPosition with the committed, unreduced index.
     */
    private val onPositionChangeListener = mutableListOf<(Int) -> Unit>()
    /**
     * Called on every drag move with focus rounded to an integer.
     */
    private val onPositionChangingListener = mutableListOf<(Int) -> Unit>()

    /**
     * Unreduced adapter position last scrolled to. It starts in the middle of the Int range so it
     * can step far in either direction without reaching zero or overflowing.
     */
    private var lastScrollTarget = Int.MAX_VALUE / 2
    /**
     * Reused for every child clip on every frame, so drawing does not allocate a Path.
     */
    private val clipPath: Path
    private var velocityTracker: VelocityTracker? = null

    /**
     * Touch state: the down point for tap hit-testing and slop, and the last x used for drag
     * deltas.
     */
    private var downX = 0f
    private var lastX = 0f
    private var isDragging = false
    private val touchSlop: Int

    /**
     * Pixel offsets and diameters for the five slots, filled in onMeasure from the dp tables. All
     * position maths reads them, so nothing is placed correctly before the first measure.
     */
    private val offsetPx = FloatArray(SLOT_COUNT)
    private val diameterPx = FloatArray(SLOT_COUNT)
    private var itemSizePx = 0
    /**
     * Semi-axes of the ellipse and its centre; the centre is set in onSizeChanged.
     */
    private var halfEw = 0f
    private var halfEh = 0f
    private var centerX = 0f
    private var ellCy = 0f


    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        // The item animator is removed so children do not animate while the list is scrolled again
        // on every focus change.
        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            clipChildren = false
            clipToPadding = false
            itemAnimator = null
            setItemViewCacheSize(20)
        }
        layoutManager = recyclerView.layoutManager as LinearLayoutManager

        lineView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        pointerView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        moreView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

        // The stacking order here matches what dispatchDraw paints by hand: line, items, pointer,
        // more.
        addView(lineView)
        addView(recyclerView)
        addView(pointerView)
        addView(moreView)
        loadDrawables()
        clipChildren = false

        clipPath = Path()
        lastScrollTarget = Int.MAX_VALUE / 2
    }

    // --- Public API ---

    fun addOnPositionChangeListener(l: (Int) -> Unit) {
        onPositionChangeListener.add(l)
    }


    /**
     * Unlike refreshData, this puts focus and the selection back on index 2 and resets the scroll
     * anchor.
     */
    fun create(count: Int) {
        dataCount = count
        focus = 2f
        selectedPosition = 2
        lastScrollTarget = Int.MAX_VALUE / 2
        // Rebinding comes before the scroll so the new data is laid out at the focus.
        recyclerView.adapter?.notifyDataSetChanged()
        updateRecyclerScroll()
        invalidate()
    }

    fun refreshData(count: Int) {
        dataCount = count
        recyclerView.adapter?.notifyDataSetChanged()
        updateRecyclerScroll()
        invalidate()
    }

    /**
     * Either path ends in commitPosition, so the change listeners fire in both cases.
     */
    fun setSelectedPosition(pos: Int, animate: Boolean = true) {
        if (animate) snapTo(pos) else commitPosition(pos)
    }

    // --- Commit ---

    private fun commitPosition(pos: Int) {
        selectedPosition = pos
        focus = pos.toFloat()
        updateRecyclerScroll()
        invalidate()
        onPositionChangeListener.forEach { it.invoke(pos) }
    }

    // --- Drawable loading ---

    private fun loadDrawables() {
        // Each image is looked up by name as a mipmap. If the name is not found, the id is 0 and
        // that ImageView is left without a drawable.
        val pkg = context.packageName
        for ((name, imageView) in listOf(
            "home_theater_line" to lineView,
            "home_theater_pointer" to pointerView,
            "home_theater_more" to moreView
        )) {
            val resId = resources.getIdentifier(name, "mipmap", pkg)
            if (resId != 0) imageView.setImageDrawable(ContextCompat.getDrawable(context, resId))
        }
    }

    // --- Layout ---

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Recomputes every pixel size from dp on each measure. Example at density 1: the desired
        // width is 139·2+54 = 332 and the desired height is 366+54 = 420.
        itemSizePx = dp2px(ITEM_SIZE_DP).toInt()
        halfEw = dp2px(ELLIPSE_W) / 2f
        halfEh = dp2px(ELLIPSE_H) / 2f

        for (i in 0 until SLOT_COUNT) {
            offsetPx[i] = dp2px(OFFSET_X[i])
            diameterPx[i] = dp2px(DIAMETERS[i])
        }

        val ellipseW = (dp2px(OFFSET_X.last()) * 2 + itemSizePx).toInt()
        val ellipseH = (dp2px(ELLIPSE_H) + itemSizePx).toInt()
        val w = resolveSizeAndState(ellipseW, widthMeasureSpec, 0)
        val h = resolveSizeAndState(ellipseH, heightMeasureSpec, 0)
        setMeasuredDimension(w, h)

        // The list is made at least 20 items wide, so many adapter positions are laid out as
        // children for drawing and hit-testing.
        val recyclerWidth = maxOf(w, itemSizePx * 20)
        recyclerView.measure(
            MeasureSpec.makeMeasureSpec(recyclerWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )

        for (iv in listOf(lineView, pointerView, moreView)) {
            iv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The list sits at the origin. Its real placement does not matter, because children are
        // drawn at positions worked out from focus.
        recyclerView.layout(0, 0, recyclerView.measuredWidth, height)

        // Line and pointer are centred on slot 2 and the more image on slot 4. This uses centerX
        // and ellCy from onSizeChanged.
        val (cx, cy) = pointAtFloat(2f)
        val (mx, my) = pointAtFloat(4f)

        layoutCentered(lineView, cx, cy)
        layoutCentered(pointerView, cx, cy)
        layoutCentered(moreView, mx, my)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The ellipse centre is set so that slot 2, at y = ellCy + halfEh, has its circle's bottom
        // edge exactly on the view's bottom.
        centerX = w / 2f
        val centerDiameter = dp2px(DIAMETERS[2])
        ellCy = h - centerDiameter / 2f - halfEh
    }

    private fun layoutCentered(view: View, cxIn: Float, cyIn: Float) {
        val halfW = view.measuredWidth / 2f
        val halfH = view.measuredHeight / 2f
        view.layout((cxIn - halfW).toInt(), (cyIn - halfH).toInt(), (cxIn + halfW).toInt(), (cyIn + halfH).toInt())
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Painting order gives the stacking: line below the items, pointer above them, more on top
        // at slot 4.
        val centerXY = pointAtFloat(2f)
        val rightXY = pointAtFloat(4f)

        drawDecor(canvas, lineView, centerXY.first, centerXY.second)
        drawRecyclerChildren(canvas)
        drawDecor(canvas, pointerView, centerXY.first, centerXY.second)
        if (showMore) drawDecor(canvas, moreView, rightXY.first, rightXY.second)
    }

    private fun drawDecor(canvas: Canvas, view: View, cx: Float, cy: Float) {
        // Returns early for an image whose measured size is zero.
        val w = view.measuredWidth
        val h = view.measuredHeight
        if (w <= 0 || h <= 0) return
        canvas.save()
        canvas.translate(cx - w / 2f, cy - h / 2f)
        // Remeasures at the same size and lays the view out at 0,0, undoing the onLayout position;
        // the translate above puts it in place.
        view.measure(
            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, w, h)
        view.draw(canvas)
        canvas.restore()
    }

    /**
     * screenParam is the slot coordinate: 2 is the centre, 0 and 4 are the outer slots.
     */
    data class DrawEntry(
        val child: View, val screenParam: Float,
        val cx: Float, val cy: Float, val scale: Float, val alphaInt: Int
    )

    private fun drawRecyclerChildren(canvas: Canvas) {
        val rv = recyclerView
        if (rv.width == 0 || rv.height == 0) return

        val entries = mutableListOf<DrawEntry>()

        for (i in 0 until rv.childCount) {
            val childView = rv.getChildAt(i) ?: continue
            val adapterPos = rv.getChildAdapterPosition(childView)
            if (adapterPos == RecyclerView.NO_POSITION) continue

            // A double modulo keeps negatives in range. focusMod example with 5 items: focus −0.3
            // gives −0.3, which is shifted to 4.7.
            val modPos = if (dataCount > 0) ((adapterPos % dataCount) + dataCount) % dataCount else adapterPos
            val focusMod = if (dataCount > 0) (focus % dataCount).let { if (it < 0) it + dataCount else it } else focus

            // Takes the shorter way around the ring. With 5 items, modPos 0 and focusMod 4.7, diff
            // is −4.7, which becomes 0.3, so screenParam is 2.3.
            var diff = modPos - focusMod
            if (dataCount > 0) {
                if (diff > dataCount / 2f) diff -= dataCount
                if (diff < -dataCount / 2f) diff += dataCount
            }

            val screenParam = diff + 2f
            // Half a slot of margin past each end. Items between −0.5 and 0, or 4 and 4.5, are
            // pinned to the outer slot by the clamping in pointAtFloat.
            if (screenParam < -0.5f || screenParam > 4.5f) {
                childView.visibility = View.INVISIBLE
                continue
            }
            childView.visibility = View.VISIBLE

            val (cx, cy) = pointAtFloat(screenParam)

            val diameter = diameterAtFloat(screenParam)
            // Scale against the full item size: 54/54 = 1 in the centre, 50/54 ≈ 0.93 next to it,
            // 42/54 ≈ 0.78 at the edges.
            val scale = diameter / itemSizePx.toFloat()
            val alpha = (alphaAtFloat(screenParam) * 255).toInt().coerceIn(0, 255)

            entries.add(DrawEntry(childView, screenParam, cx, cy, scale, alpha))
        }

        // Sort farthest first so closest items paint on top (only if >1 element)
        if (entries.size > 1) {
            entries.sortByDescending { abs(it.screenParam - 2f) }
        }

        for (entry in entries) {
            canvas.save()
            // Works around the circle centre: translate and scale there, clip to a circle of the
            // unscaled item radius, then move to the item's top-left corner.
            canvas.translate(entry.cx, entry.cy)
            canvas.scale(entry.scale, entry.scale)

            clipPath.reset()
            clipPath.addCircle(0f, 0f, itemSizePx / 2f, Path.Direction.CW)
            canvas.clipPath(clipPath)

            canvas.translate(-itemSizePx / 2f, -itemSizePx / 2f)

            // Each child is forced to the full item size, whatever size the RecyclerView gave it.
            entry.child.measure(
                MeasureSpec.makeMeasureSpec(itemSizePx, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemSizePx, MeasureSpec.EXACTLY)
            )
            entry.child.layout(0, 0, itemSizePx, itemSizePx)

            // A dark disc is painted under every item, so transparent item content shows this
            // colour.
            val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1A1A1A.toInt() }
            canvas.drawCircle(itemSizePx / 2f, itemSizePx / 2f, itemSizePx / 2f, bg)

            val alphaPaint = Paint().apply { setAlpha(entry.alphaInt) }
            // An offscreen layer with the alpha fades the child as a whole, instead of each part
            // of it on its own.
            canvas.saveLayer(0f, 0f, itemSizePx.toFloat(), itemSizePx.toFloat(), alphaPaint)
            entry.child.draw(canvas)
            canvas.restore()

            canvas.restore()
        }
    }

    // --- Position math ---

    private fun pointAtFloat(screenParam: Float): Pair<Float, Float> {
        // Clamps to 0..4, interpolates x linearly between neighbouring slot offsets, then takes y
        // from the ellipse equation. Example at density 1, p = 2.5: x = 38.5, x/316 ≈ 0.122, y =
        // 183·√(1−0.015) ≈ 181.6 below the centre.
        val p = screenParam.coerceIn(0f, 4f)
        val idx = p.toInt()
        // p = 4 has no next slot to interpolate towards, so it uses the last slot directly.
        if (idx >= SLOT_COUNT - 1) {
            val x = offsetPx[SLOT_COUNT - 1]
            // The clamp keeps the square root from going negative if an offset ever lies outside
            // the ellipse.
            val yNorm = (x / halfEw).coerceIn(-1f, 1f)
            val y = halfEh * sqrt(1f - yNorm * yNorm)
            return Pair(centerX + x, ellCy + y)
        }
        val t = p - idx
        val x = offsetPx[idx] + (offsetPx[idx + 1] - offsetPx[idx]) * t
        val yNorm = (x / halfEw).coerceIn(-1f, 1f)
        val y = halfEh * sqrt(1f - yNorm * yNorm)
        return Pair(centerX + x, ellCy + y)
    }

    private fun diameterAtFloat(screenParam: Float): Float {
        // Same clamp and linear interpolation as pointAtFloat, applied to the diameter table.
        val p = screenParam.coerceIn(0f, 4f)
        val idx = p.toInt()
        if (idx >= SLOT_COUNT - 1) return diameterPx[SLOT_COUNT - 1]
        val t = p - idx
        return diameterPx[idx] + (diameterPx[idx + 1] - diameterPx[idx]) * t
    }

    private fun alphaAtFloat(screenParam: Float): Float {
        // Same interpolation, applied to the slot alpha table.
        val p = screenParam.coerceIn(0f, 4f)
        val idx = p.toInt()
        if (idx >= SLOT_COUNT - 1) return alphaForSlot(SLOT_COUNT - 1)
        val t = p - idx
        val a1 = alphaForSlot(idx)
        val a2 = alphaForSlot(idx + 1)
        return a1 + (a2 - a1) * t
    }

    private fun alphaForSlot(slot: Int): Float = SLOT_ALPHAS[slot]

    private fun updateRecyclerScroll() {
        // Rounds focus and moves lastScrollTarget by the shorter way around the ring, not by
        // jumping. Example with 5 items: stored target reduces to 4 and rawFocus reduces to 0, so
        // delta is −4, which becomes +1.
        val rawFocus = (focus + 0.5f).toInt()
        val offset = -itemSizePx * 10
        val targetPos = if (dataCount > 0) {
            val normalized = ((rawFocus % dataCount) + dataCount) % dataCount
            val lastNormalized = ((lastScrollTarget % dataCount) + dataCount) % dataCount
            var delta = normalized - lastNormalized
            if (delta > dataCount / 2) delta -= dataCount
            if (delta < -dataCount / 2) delta += dataCount
            lastScrollTarget += delta
            lastScrollTarget
        } else {
            rawFocus.coerceAtLeast(0)
        }
        // Puts position targetPos−10 ten item widths left of the list's start edge, so targetPos
        // lands at the left edge.
        layoutManager.scrollToPositionWithOffset(
            maxOf(0, targetPos - 10),
            offset
        )
    }

    private fun dp2px(dp: Float): Float =
        dp * resources.displayMetrics.density

    // --- Touch handling ---

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return onTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = when(event.action) {
            MotionEvent.ACTION_DOWN -> "DOWN"
            MotionEvent.ACTION_MOVE -> "MOVE"
            MotionEvent.ACTION_UP -> "UP"
            MotionEvent.ACTION_CANCEL -> "CANCEL"
            else -> "?" + event.action
        }

        Log.d("TheaterIndicator", "$action x=" + event.x + " isDragging=" + isDragging)
        // The tracker is created on first use and released on UP or CANCEL.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                isDragging = false
                // Animator.cancel still delivers onAnimationEnd, so a running snap commits its
                // target, and focus jumps to it, before this gesture starts.
                snapAnimator?.cancel()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging && abs(event.x - downX) > touchSlop) {
                    isDragging = true
                    // lastX is reset here so the slop distance is not counted as drag movement.
                    lastX = event.x
                }

                if (isDragging) {
                    val dx = event.x - lastX
                    // Dragging right lowers focus. One item is 1.5 item widths of finger travel,
                    // so at density 1, 81 px to the right lowers focus by 1.
                    focus -= dx / (itemSizePx.toFloat() * SPACING_FACTOR)
                    lastX = event.x
                    // Notify changing listeners
                    val target = (focus + 0.5f).toInt()
                    onPositionChangingListener.forEach { it.invoke(target) }
                    updateRecyclerScroll()
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Velocity is measured in pixels per second.
                velocityTracker?.computeCurrentVelocity(1000)
                val xVel = velocityTracker?.xVelocity ?: 0f
                velocityTracker?.recycle()
                velocityTracker = null

                if (isDragging) {
                    // A fling faster than four item widths per second (216 px/s at density 1)
                    // moves one extra item. A rightward fling gives −1, the same direction as
                    // dragging.
                    val direction = if (abs(xVel) > itemSizePx * 4) {
                        if (xVel > 0) -1 else 1
                    } else 0
                    snapToNearestChild(direction)
                } else {
                    // Any gesture that never passed the slop, including a cancel, is treated as a
                    // tap at the down point.
                    handleItemClick(downX, downY)
                }
                isDragging = false
            }
        }

        return true
    }

    /**
     * Stored with downX on DOWN and used only for the tap hit test.
     */
    private var downY = 0f

    /**
     * Repeats the ring geometry used for drawing and checks whether the point falls inside a drawn
     * circle. The first child in list order that contains the point wins.
     */
    private fun handleItemClick(x: Float, y: Float) {
        val rv = recyclerView
        Log.d("TheaterIndicator", "handleItemClick x=$x y=$y focus=$focus childCount=${rv.childCount}")
        for (i in 0 until rv.childCount) {
            val childView = rv.getChildAt(i) ?: continue
            val adapterPos = rv.getChildAdapterPosition(childView)
            if (adapterPos == RecyclerView.NO_POSITION) continue

            val modPos = if (dataCount > 0) ((adapterPos % dataCount) + dataCount) % dataCount else adapterPos
            val focusMod = if (dataCount > 0) (focus % dataCount).let { if (it < 0) it + dataCount else it } else focus

            var diff = modPos - focusMod
            if (dataCount > 0) {
                if (diff > dataCount / 2f) diff -= dataCount
                if (diff < -dataCount / 2f) diff += dataCount
            }

            val screenParam = diff + 2f
            if (screenParam < -0.5f || screenParam > 4.5f) continue

            val (cx, cy) = pointAtFloat(screenParam)
            val diameter = diameterAtFloat(screenParam)

            val radius = diameter / 2f
            if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius) {
                // Rounds half away from zero. toInt cuts toward zero, so negatives subtract 0.5:
                // −1.6 gives −2.1, which becomes −2.
                val focusRounded = if (focus >= 0) (focus + 0.5f).toInt() else (focus - 0.5f).toInt()
                val diffRounded = if (diff >= 0) (diff + 0.5f).toInt() else (diff - 0.5f).toInt()
                // The target is not reduced, so it stays near focus and the snap takes the short
                // way. With 5 items and focus 4.7, tapping the item with diff 0.3 gives 5 + 0 = 5.
                val target = focusRounded + diffRounded
                Log.d("TheaterIndicator", "handleItemClick HIT adapterPos=$adapterPos modPos=$modPos screenParam=$screenParam diff=$diff focus=$focus focusRounded=$focusRounded diffRounded=$diffRounded target=$target")
                snapTo(target)
                return
            }
        }
        Log.d("TheaterIndicator", "handleItemClick NO HIT")
    }



    /**
     * Picks the bound child nearest the centre slot and snaps to its rounded index plus the fling
     * step. If no child is in range, it rounds focus instead.
     */
    private fun snapToNearestChild(flingOffset: Int) {
        val rv = recyclerView
        var bestDist = Float.MAX_VALUE
        var bestAdapterPos = -1

        for (i in 0 until rv.childCount) {
            val childView = rv.getChildAt(i) ?: continue
            val adapterPos = rv.getChildAdapterPosition(childView)
            if (adapterPos == RecyclerView.NO_POSITION) continue

            val modPos = if (dataCount > 0) ((adapterPos % dataCount) + dataCount) % dataCount else adapterPos
            val focusMod = if (dataCount > 0) (focus % dataCount).let { if (it < 0) it + dataCount else it } else focus

            var diff = modPos - focusMod
            if (dataCount > 0) {
                if (diff > dataCount / 2f) diff -= dataCount
                if (diff < -dataCount / 2f) diff += dataCount
            }

            val screenParam = diff + 2f
            if (screenParam < -0.5f || screenParam > 4.5f) continue

            val dist = abs(screenParam - 2f)
            if (dist < bestDist) {
                bestDist = dist
                bestAdapterPos = adapterPos
            }
        }

        if (bestAdapterPos >= 0) {
            val modPos = if (dataCount > 0) ((bestAdapterPos % dataCount) + dataCount) % dataCount else bestAdapterPos
            val focusMod = if (dataCount > 0) (focus % dataCount).let { if (it < 0) it + dataCount else it } else focus
            var diff = modPos - focusMod
            if (dataCount > 0) {
                if (diff > dataCount / 2f) diff -= dataCount
                if (diff < -dataCount / 2f) diff += dataCount
            }
            val focusRounded = if (focus >= 0) (focus + 0.5f).toInt() else (focus - 0.5f).toInt()
            val diffRounded = if (diff >= 0) (diff + 0.5f).toInt() else (diff - 0.5f).toInt()
            // Example: focus 2.4, nearest child diff −0.4, fling 1 gives 2 + 0 + 1 = 3.
            val target = focusRounded + diffRounded + flingOffset
            Log.d("TheaterIndicator", "snapToNearestChild bestAdapterPos=$bestAdapterPos modPos=$modPos diff=$diff target=$target flingOffset=$flingOffset")
            snapTo(target)
        } else {
            snapTo((focus + 0.5f).toInt() + flingOffset)
        }
    }

    private fun snapTo(target: Int) {
        val from = focus
        val to = target.toFloat()
        // When focus is already at the target, it commits at once, so listeners still fire.
        if (from == to) {
            commitPosition(target)
            return
        }
        snapAnimator?.cancel()
        snapAnimator = ValueAnimator.ofFloat(from, to).apply {
            duration = SNAP_ANIM_DURATION
            interpolator = DecelerateInterpolator()
            // Every frame moves focus, rescrolls the list and redraws. The committed position is
            // stored only at the end.
            addUpdateListener { anim ->
                focus = anim.animatedValue as Float
                updateRecyclerScroll()
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    commitPosition(target)
                }
            })
        }.apply { start() }
    }

    companion object {
        /**
         * Sizes are in dp. OFFSET_X gives each slot's horizontal offset from the centre, slot 2 is
         * the middle, and ELLIPSE_W and ELLIPSE_H are the full axes.
         */
        private const val ITEM_SIZE_DP = 54f
        private const val SLOT_COUNT = 5
        private const val SNAP_ANIM_DURATION = 250L
        private const val SPACING_FACTOR = 1.5f

        private const val ELLIPSE_W = 632f
        private const val ELLIPSE_H = 366f

        private val OFFSET_X = floatArrayOf(-139f, -77f, 0f, 77f, 139f)
        private val DIAMETERS = floatArrayOf(42f, 50f, ITEM_SIZE_DP, 50f, 42f)
        private val SLOT_ALPHAS = floatArrayOf(0.7f, 0.9f, 1.0f, 0.9f, 0.7f)
    }
}
