package androidx.core

/** The settings screen's state: app version, sound and music switches, language index (0 system/English, 1 simplified, 2 traditional Chinese), whether the rating dialog shows (SettingAction.RatingDialog). */
data class SettingViewState(
    val version: String = "",
    val sound: Boolean = true,
    val music: Boolean = true,
    val language: Int = 0,
    val showRating: Boolean = false,
)

/** The languages the settings offer, by the index SettingViewModel stores. */
object LocaleParser {
    data class Entry(val index: Int, val label: String)

    val entries = listOf(Entry(0, "English"), Entry(1, "简体中文"), Entry(2, "繁體中文"))

    fun entry(index: Int): Entry = entries.firstOrNull { it.index == index } ?: entries[0]
}
