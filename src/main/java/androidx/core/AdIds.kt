package androidx.core

/** The Pangle ad slots; the ids are placeholders to set before release. */
object AdIds {
    fun getInterstitialSlotId() = "YOUR_PANGLE_INTERSTITIAL_SLOT_ID"
}
