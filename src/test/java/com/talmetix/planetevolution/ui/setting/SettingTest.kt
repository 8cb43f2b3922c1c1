/*
 * Checks that SettingViewModel stores the music, sound and language choices in AppPrefs, and that
 * a new SettingViewModel reads them back. A language change also sets the process-wide default
 * Locale and ComposeStateHolder's value. setUp resets process state so earlier tests' prefs do not
 * leak in, and tearDown restores the locale captured at construction.
 */
package com.talmetix.planetevolution.ui.setting

import androidx.core.AppPrefs
import androidx.core.ComposeStateHolder
import androidx.core.SettingAction
import org.robolectric.RuntimeEnvironment
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.ui.setting.viewmodel.SettingViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The settings' music, sound and language choices are kept and shown again. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private val locale = Locale.getDefault()

    @Before
    fun setUp() = CoreTestKit.resetProcessState()

    @After
    fun tearDown() = Locale.setDefault(locale)

    @Test
    fun switchesAndLanguageAreStoredAndReadBack() {
        val model = SettingViewModel()
        model.handleAction(SettingAction.ChangeMusicEnabled(false))
        model.handleAction(SettingAction.ChangeSoundEnabled(false))
        // Index 2 maps to Traditional Chinese, as the locale and label checks below show.
        model.handleAction(SettingAction.ChangeLanguage(RuntimeEnvironment.getApplication(), 2))
        assertFalse(AppPrefs.isMusicEnabled)
        assertFalse(AppPrefs.isSoundEnabled)
        assertEquals(2, AppPrefs.languageConfig)
        assertEquals(2, ComposeStateHolder.currentState.value)
        assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault())

        // A new model, so the values come from storage rather than from the first model's state.
        val reopened = SettingViewModel().getState().value
        assertEquals(Triple(false, false, 2), Triple(reopened.music, reopened.sound, reopened.language))
        assertEquals("繁體中文", SettingViewModel().state.value.label)
    }

    @Test
    fun unknownLanguageIndexFallsBackToEnglish() {
        // Index 7 is outside the known choices and falls back to English for both locale and
        // label.
        SettingViewModel().handleAction(SettingAction.ChangeLanguage(RuntimeEnvironment.getApplication(), 7))
        assertEquals(Locale.ENGLISH, Locale.getDefault())
        assertEquals("English", SettingViewModel().state.value.label)
    }
}
