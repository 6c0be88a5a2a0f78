package com.melnobex.qifo.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melnobex.qifo.model.ScriptBean

/**
 * The scripts' thumbnails for the theater indicator. Its positions run to Int.MAX_VALUE and wrap
 * onto the data, as the indicator scrolls around positions near Int.MAX_VALUE / 2.
 */
class TheaterThumbAdapter(private val context: Context) : RecyclerView.Adapter<TheaterThumbAdapter.Holder>() {

    private val data = mutableListOf<ScriptBean>()

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun setData(list: List<ScriptBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = if (data.isEmpty()) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // one indicator item (54dp) each, so the indicator's window of items gets laid out
        val size = (ITEM_SIZE_DP * context.resources.displayMetrics.density).toInt()
        return Holder(ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = RecyclerView.LayoutParams(size, size)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.image).load(data[position % data.size].img_url).into(holder.image)
    }

    companion object {
        private const val ITEM_SIZE_DP = 54f
    }
}
