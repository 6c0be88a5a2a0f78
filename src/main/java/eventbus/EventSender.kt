package eventbus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The app's event bus: one channel a key. An event reaches the observers that are registered when
 * it is posted, on the main thread, until each observer's owner is destroyed; nothing is replayed
 * to later observers.
 */
object EventSender {

    private val channels = HashMap<String, Channel<Any?>>()

    @Suppress("UNCHECKED_CAST")
    @JvmName("ofTyped")
    fun <T> of(key: String): Channel<T> = get(key) as Channel<T>

    fun of(key: String): Channel<Any?> = get(key)

    @Synchronized
    fun get(key: String): Channel<Any?> = channels.getOrPut(key) { Channel() }

    class Channel<T> internal constructor() {
        private val observers = mutableListOf<(T) -> Unit>()
        private val mainHandler = Handler(Looper.getMainLooper())

        fun post(value: T) {
            if (Looper.myLooper() == Looper.getMainLooper()) dispatch(value) else mainHandler.post { dispatch(value) }
        }

        private fun dispatch(value: T) {
            observers.toList().forEach { it(value) }
        }

        fun observe(owner: LifecycleOwner, observer: (T) -> Unit) {
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
            observers.add(observer)
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) observers.remove(observer)
            })
        }
    }
}
