package androidx.core

import android.content.Context

/**
 * UI events of the settings screen. UseSystemLanguage has no data, so one instance serves every use.
 */
sealed class SettingAction {
    data class ChangeLanguage(val context: Context, val language: Int) : SettingAction()

    data class ChangeSoundEnabled(val isEnabled: Boolean) : SettingAction()

    data class ChangeMusicEnabled(val isEnabled: Boolean) : SettingAction()

    data class RatingDialog(val isShow: Boolean) : SettingAction()

    object UseSystemLanguage : SettingAction()
}
