package imageloader

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** The app's image loading, through Glide. */
object ImageLoader {
    fun with(view: View): RequestManager = Glide.with(view)
}
