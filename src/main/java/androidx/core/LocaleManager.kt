package androidx.core

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * The app language: wraps each context in the locale chosen in the settings (AppPrefs
 * languageConfig: 1 simplified Chinese, 2 traditional Chinese, any other chosen value English,
 * -1 not chosen, which keeps the system language).
 */
object LocaleManager {
    /** The system locale, whatever the app has chosen. */
    fun systemLocale(): Locale = Resources.getSystem().configuration.locales[0]

    /** The locale the app shows, or null to follow the system. */
    fun current(): Locale? = when (AppPrefs.languageConfig) {
        -1 -> null
        1 -> Locale.SIMPLIFIED_CHINESE
        2 -> Locale.TRADITIONAL_CHINESE
        else -> Locale.ENGLISH
    }

    /** The context to attach: the base itself, or a copy configured with the chosen locale. */
    fun wrap(base: Context): Context {
        val locale = runCatching { current() }.getOrNull() ?: return base
        Locale.setDefault(locale)
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        return base.createConfigurationContext(config)
    }

    /** Start-up: the application's own resources (used by getString and toasts) follow the choice. */
    fun init(app: Application) {
        current()?.let { apply(app, it) }
    }

    /** Switches to [locale] now: the app and the given screen; an activity is recreated. */
    fun change(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        apply(context.applicationContext, locale)
        apply(context, locale)
        AppContextHolder.getActivity(context)?.recreate()
    }

    @Suppress("DEPRECATION")
    private fun apply(context: Context, locale: Locale) {
        val res = context.resources
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        res.updateConfiguration(config, res.displayMetrics)
    }
}
