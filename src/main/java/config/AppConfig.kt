/*
 * Keeps app settings in Hawk storage, with in-memory caches in front of most reads. Getters load a
 * stored value once and reuse the cached copy after that. Setters update the cache and storage
 * together. For the display modes they also post an event, and for the request URL they also reset
 * network clients, but only when the value actually changes.
 */
package config

import com.asjk.base.AppContextHolder
import com.asjk.base.bean.UserInfo
import com.asjk.common.net.RetrofitClient
import com.orhanobut.hawk.Hawk
import constants.EventKeys
import eventbus.EventSender

/**
 * 对外提供配置信息
 */
object AppConfig {

    /**
     * These caches stay null until first read. Only setDomains and setRequestUrl replace them
     * afterwards, so storage is not read again.
     */
    private var cachedDomains: List<String>? = null
    private var cachedRequestUrl: String? = null

    /**
     * Read from storage on every access, unlike the cached properties. It is false when nothing is
     * stored.
     */
    val activation: Boolean
        get() = Hawk.get("key_activation", false) ?: false

    private var cachedDarkMode: Boolean? = null

    fun isShowAgreement(): Boolean {
        return Hawk.get("key_show_agreement", false)
    }

    var darkMode: Boolean
        get() {
            // Loaded once, on first access. A missing stored value counts as false.
            if (cachedDarkMode == null) {
                cachedDarkMode = Hawk.get("key_dark_mode", false) ?: false
            }
            return cachedDarkMode ?: false
        }
        set(value) {
            // Compares against the cache, which is null before the first read. Setting false
            // before any get therefore still persists the value and posts the event.
            if (cachedDarkMode != value) {
                cachedDarkMode = value
                Hawk.put("key_dark_mode", value)
                EventSender.of(EventKeys.dark_mode_refresh).post(value)
            }
        }

    private var cachedHalfScreenMode: Boolean? = null

    var halfScreenMode: Boolean
        get() {
            if (cachedHalfScreenMode == null) {
                cachedHalfScreenMode = Hawk.get("key_half_screen_mode", false) ?: false
            }
            return cachedHalfScreenMode ?: false
        }
        set(value) {
            // Same flow as darkMode: cache the value, persist it, then post it on its own event
            // key.
            if (cachedHalfScreenMode != value) {
                cachedHalfScreenMode = value
                Hawk.put("key_half_screen_mode", value)
                EventSender.of(EventKeys.half_screen_mode_refresh).post(value)
            }
        }

    fun activate() {
        Hawk.put("key_activation", true)
    }

    /**
     * Fallback used when storage holds no list. Entries are kept and returned as written.
     */
    val defaultDomains: List<String> = listOf(
        "VVDCMXLpmP+SOpo8VDAMUEmlW3Lrwh30imC/837lMOA=",
        "VVDCMXLpmP+SOpo8VDAMUNj1eOR/CC7nD/2dbkQsyi0=",
        "8xazzge9Iisvsnyc2+aAV60i5qSfgmLsBP4VG5K73KI=",
        "XXVD/HTlvAwGpxyuD1rUZklbJXLBstWw9i4V0B7UoRU=",
        "fLuljkYf7EJqxMGPXJreZKN8mc1M3/NfAGWOlUSF7zg=",
        "JXJRp+LX6IPu1r6jKEGp8A1J5BW/AeUpGKD5ysJmnCw=",
        "7ILY+7cVXltQ9Tkpi1+7DuYe5q+SKrJXcwyWe/0vd8s=",
        "R1WU8HGModxhDkd0iXGuK01JGPJ4jw+UXG2lTi0diiA=",
        "5NeP3U+wIkMsApaAEqPqipVCRy2Zay4NPKpBskijgUM=",
        "5NeP3U+wIkMsApaAEqPqigdFTfA6oDzhbb4Enqzw+Ro=",
        "e3Ku8FQNbyE6bo4h6W5oaExwh7XNOM33wDVSTGDYa9Q=",
        "3Gr/GvsJ8SC64+k4jRcow5BLCjsoXXtMq8rzs7YOGTc="
    )

    /**
     * Fallback for getRequestUrl when storage holds no String. Changing it has no effect once a
     * URL is cached.
     */
    var defaultRequestUrl: String = "https://service.example"

    fun acceptAgreement() = Hawk.put("key_show_agreement", true)

    fun getDomains(): List<String> {
        // A stored list keeps only its String items, so ["a", 3] becomes ["a"]. A stored empty
        // list stays empty. Anything else falls back to a copy of defaultDomains.
        if (cachedDomains == null) {
            val storedDomains = Hawk.get<Any>("encrypted_domains_list", null)
            cachedDomains = (storedDomains as? List<*>)?.filterIsInstance<String>()?.toList() ?: defaultDomains.toList()
        }
        return cachedDomains ?: defaultDomains
    }

    fun getRequestUrl(): String {
        if (cachedRequestUrl != null) return cachedRequestUrl!!
        // A stored value of another type is ignored in favour of defaultRequestUrl.
        val url = Hawk.get<Any>("KEY_REQUEST_URL", null) as? String ?: defaultRequestUrl
        cachedRequestUrl = url
        return url
    }

    fun setDomains(domains: List<String>) {
        cachedDomains = domains
        Hawk.put("encrypted_domains_list", domains)
    }

    fun setRequestUrl(url: String) {
        // An unchanged URL skips the write and the clearAllRetrofit call.
        if (cachedRequestUrl != url) {
            cachedRequestUrl = url
            Hawk.put("KEY_REQUEST_URL", url)
            RetrofitClient.getInstance(AppContextHolder.context).clearAllRetrofit()
        }
    }

    /**
     * Null when nothing is stored or the stored value is not a UserInfo.
     */
    fun getUserInfo(): UserInfo? = Hawk.get<Any>("key_user_info") as? UserInfo

    fun saveUserInfo(info: UserInfo) = Hawk.put("key_user_info", info)
}
