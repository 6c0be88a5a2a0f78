package viewext

import android.os.SystemClock
import android.view.View

/** A click listener that drops the clicks coming within [interval] ms of the last one taken. */
fun View.clickWithDebounce(interval: Long = 500L, action: () -> Unit) {
    var lastClick = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= interval) {
            lastClick = now
            action()
        }
    }
}
