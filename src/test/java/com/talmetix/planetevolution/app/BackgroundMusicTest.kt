package com.talmetix.planetevolution.app

import android.os.Looper
import androidx.core.AppPrefs
import androidx.core.BackgroundMusic
import androidx.core.SettingAction
import androidx.startup.InitializationProvider
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.main.activity.MainActivity
import com.talmetix.planetevolution.ui.setting.viewmodel.SettingViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The background music plays while the app is in front, and the Music switch pauses it. */
@RunWith(RobolectricTestRunner::class)
class BackgroundMusicTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = CoreTestKit.startScreens()
    }

    @After
    fun tearDown() {
        server.stop()
        BackgroundMusic.release()
    }

    /** ProcessLifecycleOwner reports the app's going to the back 700 ms after its last activity stops. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun musicPlaysInFrontPausesInTheBackAndWithTheMusicSwitch() {
        val app = RuntimeEnvironment.getApplication() as App
        // The track as Robolectric's MediaPlayer.create names it, and the player made from it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.background_music}"),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // Android creates the manifest's providers as the process starts; androidx.startup's starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppPrefs.isPrivacyPolicyAgreed = true
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val music = players.single()
        assertEquals(State.STARTED, music.state)
        assertTrue(app.isInForeground())

        controller.pause().stop()
        idle()
        assertEquals(State.PAUSED, music.state)
        assertFalse(app.isInForeground())
        controller.start().resume()
        assertEquals(State.STARTED, music.state)

        SettingViewModel().handleAction(SettingAction.ChangeMusicEnabled(false))
        assertEquals(State.PAUSED, music.state)
        // Leaves the process in the back: ProcessLifecycleOwner outlives this test.
        controller.pause().stop()
        idle()
    }
}
