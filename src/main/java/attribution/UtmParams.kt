package attribution

// The attribution values kept in the preferences.
data class UtmParams(
    val source: String?,
    val medium: String?,
    val campaign: String?,
    val subid: String?,
    val tracker: String?,
    val creative: String?,
    val deepLink: String?
)
