package viewmodel

/** What the live and playback screen layout shows from its view model. */
data class ScreenState(
    val screenTitle: String? = null,
    val screenName: String? = null,
    val screenAddress: String? = null,
    val screenBackgroundAlpha: Int = 255,
    val isPushToTalkButtonClickable: Boolean = false,
    val networkInfo: NetworkStatus.ScreenIndicator? = null
)
