/*
 * Drives TheaterIndicatorView with synthetic touches and records every position it commits. The
 * view holds five thumbnails and is hosted in a plain activity. slot works out screen points for
 * items from the same ellipse the view lays them on, touch sends single events, and drag sends a
 * down, ten moves and an up over a chosen time. The centre item is position 2, so a tap one slot
 * to the right commits 3.
 */
package com.melnobex.qifo.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import com.melnobex.qifo.idleUntil
import com.melnobex.qifo.model.ScriptBean
import com.melnobex.qifo.view.AboutUsActivity
import com.melnobex.qifo.view.adapter.TheaterThumbAdapter
import kotlin.math.sqrt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TheaterIndicatorViewTest {

    private val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
    private val view = TheaterIndicatorView(activity)
    private val committed = mutableListOf<Int>()
    private val density = activity.resources.displayMetrics.density

    init {
        view.adapter = TheaterThumbAdapter(activity).apply { setData((1..5).map { ScriptBean(id = "s$it") }) }
        activity.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        view.create(5)
        view.addOnPositionChangeListener { committed += it }
        idleUntil { view.height > 0 }
    }

    /** Where the item [slotOffsetDp] right of the centre sits: on the ellipse, as the view lays its slots. */
    private fun slot(slotOffsetDp: Float): Pair<Float, Float> {
        val x = slotOffsetDp * density
        val halfEw = 316 * density
        val halfEh = 183 * density
        // At an offset of 0 the point is ellCy + halfEh, which is 27 dp above the view's bottom;
        // further out the square root shrinks and the point rises.
        val ellCy = view.height - 27 * density - halfEh
        return view.width / 2f + x to ellCy + halfEh * sqrt(1 - (x / halfEw) * (x / halfEw))
    }

    private fun touch(action: Int, x: Float, y: Float, at: Long) {
        // Each event's time is down + at, so a gesture's speed comes from the at offsets.
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, x, y, 0))
    }

    /** A drag from the centre item by [dx] px over [millis] ms, then the finger lifts. */
    private fun drag(dx: Float, millis: Long) {
        val (x, y) = slot(0f)
        touch(MotionEvent.ACTION_DOWN, x, y, 0)
        // Moves in ten equal steps, each at a tenth more of both dx and millis.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, x + dx * step / 10, y, millis * step / 10)
        touch(MotionEvent.ACTION_UP, x + dx, y, millis)
        idleUntil { committed.isNotEmpty() }
    }

    @Test
    fun aTapOnAnItemCommitsItsPosition() {
        val (x, y) = slot(77f)
        touch(MotionEvent.ACTION_DOWN, x, y, 0)
        touch(MotionEvent.ACTION_UP, x, y, 50)
        idleUntil { committed.isNotEmpty() }
        assertEquals(listOf(3), committed)
        assertEquals(3, view.selectedPosition)
    }

    @Test
    fun aRefreshTakesTheNewCount() {
        view.create(3)
        // three items fill the slots 1 to 3 alone; five reach the outer slot
        view.refreshData(5)
        idleUntil { !view.isLayoutRequested }
        val (x, y) = slot(139f)
        touch(MotionEvent.ACTION_DOWN, x, y, 0)
        touch(MotionEvent.ACTION_UP, x, y, 50)
        idleUntil { committed.isNotEmpty() }
        assertEquals(listOf(4), committed)
    }

    @Test
    fun aSlowDragSnapsToTheNearestItem() {
        // 1.5 item widths to the left move the focus one item on
        drag(-81 * density, 2000)
        assertEquals(listOf(3), committed)
    }

    @Test
    fun aFlingGoesOnePastTheNearestItem() {
        // The same 81 dp over 60 ms is fast enough to fling, landing one item further than the
        // slow drag.
        drag(-81 * density, 60)
        assertEquals(listOf(4), committed)
    }

    @Test
    fun positionsGoOnPastTheStartOfTheData() {
        // A drag of 243 dp to the right takes the focus from 2 down to -1, so positions are not
        // clamped at 0.
        drag(81 * density * 3, 2000)
        assertEquals(listOf(-1), committed)
    }
}
