package androidx.core

/** The Facebook Audience Network placements; the ids are placeholders to set before release. */
enum class AdPlacements(private val placementId: String) {
    interstitial("YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");

    fun id() = placementId
}
