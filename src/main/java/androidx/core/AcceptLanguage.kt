package androidx.core

/** The language tag sent as Accept-Language: the app's chosen locale, or the system's. */
object AcceptLanguage {
    fun tag(): String = (runCatching { LocaleManager.current() }.getOrNull() ?: LocaleManager.systemLocale()).toLanguageTag()
}
