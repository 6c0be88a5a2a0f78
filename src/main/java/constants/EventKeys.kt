package constants

/** The keys of the app's events (EventSender). */
object EventKeys {
    const val dark_mode_refresh = "dark_mode_refresh"
    const val half_screen_mode_refresh = "half_screen_mode_refresh"
    const val home_page_color_changed = "home_page_color_changed"
    const val pay_destroy = "pay_destroy"
}

/** Keys the base pages use; the page colour is the same event as EventKeys'. */
object BaseConstants {
    const val base_url_refresh = "base_url_refresh"
    const val home_page_color_changed = EventKeys.home_page_color_changed
}
