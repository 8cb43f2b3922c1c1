package androidx.core

/** The language tag sent as Accept-Language: the app's chosen locale, or the system's. */
object hs {
    val a: hs get() = this

    fun a(): String = (runCatching { LocaleManager.current() }.getOrNull() ?: LocaleManager.systemLocale()).toLanguageTag()
}
