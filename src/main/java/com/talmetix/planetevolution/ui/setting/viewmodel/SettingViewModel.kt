/*
 * Holds the settings screen's view state in one lazily created Compose state and keeps it in step
 * with AppPrefs, the app locale and background audio. The sound, music and language methods first
 * write the preference or side effect, then pass the mutable state to f80.a with a copy lambda
 * that replaces one field. handleAction routes each SettingAction to one of these methods. The
 * copy arguments go by position: version, sound, music, language, then the flag that
 * setNotificationsEnabled sets.
 */
package com.talmetix.planetevolution.ui.setting.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.BackgroundMusic
import androidx.core.LocaleParser
import androidx.core.f80
import androidx.core.ComposeStateHolder
import androidx.core.AppVersion
import androidx.core.LocaleManager
import androidx.core.AppPrefs
import androidx.core.SettingAction
import androidx.core.SettingViewState
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject

@HiltViewModel
class SettingViewModel @Inject constructor() : BaseViewModel() {

    /**
     * The state is created on first access, and init reaches it during construction, so getState
     * and getMutableState return the same instance.
     */
    private val stateHolder = lazy {
        mutableStateOf(SettingViewState())
    }

    /**
     * This is a read-only view of the object that getMutableState returns.
     */
    fun getState(): State<SettingViewState> = getMutableState()

    fun getMutableState(): MutableState<SettingViewState> = stateHolder.value

    // The screen opens on the stored settings.
    init {
        f80.a(getMutableState()) { it.copy(AppVersion.name(), AppPrefs.isSoundEnabled, AppPrefs.isMusicEnabled, AppPrefs.currentValue()) }
    }

    /** The chosen language's entry, which the settings list shows. */
    @get:JvmName("getLocaleState")
    val state: State<LocaleParser.Entry> by lazy { derivedStateOf { LocaleParser.entry(getState().value.language) } }

    // Language index: 1 = simplified Chinese, 2 = traditional Chinese, otherwise English
    fun applyLanguage(context: Context, language: Int) {
        AppPrefs.languageConfig = language
        // Index 0 and any unknown value fall back to English, so 5 also gives Locale.ENGLISH.
        val storeLanguage = when(language) {
            1 -> Locale.SIMPLIFIED_CHINESE
            2 -> Locale.TRADITIONAL_CHINESE
            else -> Locale.ENGLISH
        }
        LocaleManager.change(context, storeLanguage)
        // The index is also published outside this view model, beside the saved preference.
        ComposeStateHolder.currentState.value = language
        f80.a(getMutableState()) { it.copy(it.component1(), it.component2(), it.component3(), language) }
    }


    fun setMusicEnabled(enabled: Boolean) {
        AppPrefs.isMusicEnabled = enabled
        BackgroundMusic.switchMusic(enabled)
        // With three arguments, version and sound are kept, music is set, and the later fields
        // keep their current values.
        f80.a(getMutableState()) { it.copy(it.component1(), it.component2(), enabled) }
    }

    fun setSoundEnabled(enabled: Boolean) {
        AppPrefs.isSoundEnabled = enabled
        BackgroundMusic.switchSound(enabled)
        // Only the second field, sound, is replaced.
        f80.a(getMutableState()) { it.copy(it.component1(), enabled) }
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        // The first four fields are kept and the fifth is set; in handleAction, RatingDialog's
        // isShow drives it.
        f80.a(getMutableState()) { it.copy(it.component1(), it.component2(), it.component3(), it.component4(), enabled) }
    }

    fun handleAction(action: SettingAction) {
        when (action) {
            SettingAction.UseSystemLanguage -> useSystemLanguage()
            is SettingAction.ChangeSoundEnabled -> setSoundEnabled(action.isEnabled)
            is SettingAction.ChangeMusicEnabled -> setMusicEnabled(action.isEnabled)
            is SettingAction.ChangeLanguage -> applyLanguage(action.context, action.language)
            is SettingAction.RatingDialog -> setNotificationsEnabled(action.isShow)
            else -> {}
        }
    }

    // Reloads the stored settings and derives the language index from the system locale
    fun useSystemLanguage() {
        val systemLocale = LocaleManager.systemLocale()

        // Only the view state changes here; unlike applyLanguage, this neither writes
        // AppPrefs.languageConfig nor calls LocaleManager.change.
        f80.a(getMutableState()) {
            it.copy(
                AppVersion.name(),
                AppPrefs.isSoundEnabled,
                AppPrefs.isMusicEnabled,
                when {
                    // The tag check covers locales with an explicit script. zh-Hans-CN is not
                    // equal to SIMPLIFIED_CHINESE (zh-CN), but its tag contains Hans, so it gives
                    // 1. zh-Hant-HK gives 2 the same way, and fr-FR gives 0.
                    systemLocale == Locale.SIMPLIFIED_CHINESE ||
                            systemLocale.toLanguageTag().contains("Hans") -> 1
                    systemLocale == Locale.TRADITIONAL_CHINESE ||
                            systemLocale.toLanguageTag().contains("Hant") -> 2
                    else -> 0
                }
            )
        }
    }


}
