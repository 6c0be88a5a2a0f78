/*
 * Writes info, debug and error lines to Android's log under one tag.
 */
package logging

import android.util.Log

object Logger {
    private const val TAG = "qifo"

    fun i(message: String) = Log.i(TAG, message)

    fun d(message: String) = Log.d(TAG, message)

    fun error(message: String) = Log.e(TAG, message)
}
