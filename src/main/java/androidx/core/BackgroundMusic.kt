package androidx.core

import android.media.MediaPlayer
import com.talmetix.planetevolution.R

/**
 * Background music (a looping track on Android's MediaPlayer) and the sound-effect switch. Music
 * plays only while it is switched on, the player is set up and the app is in the foreground; the
 * switches come from AppPrefs.
 */
object BackgroundMusic {
    private var player: MediaPlayer? = null
    var musicOn: Boolean = true
        private set
    var soundOn: Boolean = true
        private set

    /** True while the background music is playing. */
    val isPlaying: Boolean get() = player?.isPlaying == true

    /** Set-up at process start: reads the stored switches and prepares the looping track. */
    fun setUp() {
        musicOn = AppPrefs.isMusicEnabled
        soundOn = AppPrefs.isSoundEnabled
        SettingsFlags.stateHolder.value = musicOn
        if (player == null) player = MediaPlayer.create(AppContextHolder.getContext(), R.raw.background_music)?.apply { isLooping = true }
    }

    /** Music switch from the settings: starts or pauses the music at once. */
    fun switchMusic(enabled: Boolean) {
        musicOn = enabled
        SettingsFlags.stateHolder.value = enabled
        if (enabled) resume() else pause()
    }

    /** Sound-effect switch from the settings. */
    fun switchSound(enabled: Boolean) {
        soundOn = enabled
    }

    /** Resume (app or own activity in front): starts the music when it is on. */
    fun resume() {
        if (musicOn) player?.start()
    }

    /** Pause (app in the background or a foreign activity in front). */
    fun pause() {
        if (isPlaying) player?.pause()
    }

    /** Stop. */
    fun stop() {
        player?.stop()
    }

    /** Release at process end. */
    fun release() {
        player?.release()
        player = null
    }
}
