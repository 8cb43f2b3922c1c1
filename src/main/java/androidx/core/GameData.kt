package androidx.core

/** What the building-upgrade panel reads from the game. */
object GameData {
    /** The building level the panel shows: the type it was opened with. */
    fun buildingLevel(): Int = GameHolder.get().uiState.value.buildingType

    /** Whether closing the panel shows an interstitial (every third time). */
    fun isInterstitialEnabled(): Boolean = AppPrefs.checkUpdateInterstitial()
}
