package constant

import config.AppConfig

/** The app's own web pages, on the request URL in force. */
object UrlConstants {
    val URL_AGREEMENT: String
        get() = AppConfig.getRequestUrl().trimEnd('/') + "/page/agreement"

    val URL_PRIVACY: String
        get() = AppConfig.getRequestUrl().trimEnd('/') + "/page/privacy"
}
