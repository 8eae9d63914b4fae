package viewmodel

/** Network state indicators of the screen. */
object NetworkStatus {
    /** Visibilities (View.VISIBLE / GONE) of the network animation and its text. */
    data class ScreenIndicator(val networkStateVisibility: Int, val networkTextVisibility: Int)
}
