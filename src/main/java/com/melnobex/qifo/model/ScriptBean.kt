package com.melnobex.qifo.model

import android.os.Parcel
import android.os.Parcelable

/** A script of the theater page; it travels to the detail screens as the "scriptBean" extra. */
data class ScriptBean(
    val id: String = "",
    val titleName: String? = null,
    val intro: String? = null,
    val img_url: String? = null,
    /** The animated banner, shown where the system decodes animated images (Android 9 on). */
    val banner_url: String? = null,
    val tags: List<String>? = null,
) : Parcelable {

    fun getBannerUrl(animated: Boolean): String? =
        if (animated && !banner_url.isNullOrEmpty()) banner_url else img_url

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(titleName)
        dest.writeString(intro)
        dest.writeString(img_url)
        dest.writeString(banner_url)
        dest.writeStringList(tags)
    }

    companion object CREATOR : Parcelable.Creator<ScriptBean> {
        override fun createFromParcel(source: Parcel) = ScriptBean(
            source.readString() ?: "",
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.createStringArrayList(),
        )

        override fun newArray(size: Int) = arrayOfNulls<ScriptBean>(size)
    }
}
