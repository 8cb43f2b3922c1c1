package androidx.core

/**
 * Background music and sound effects. Music plays only while it is switched on, the player is set
 * up and the app is in the foreground; the switches come from AppPrefs.
 */
object k70 {
    val a: k70 get() = this

    private var prepared = false
    private var resumed = false
    var musicOn: Boolean = true
        private set
    var soundOn: Boolean = true
        private set

    /** True while the background music is playing. */
    val isPlaying: Boolean get() = prepared && resumed && musicOn

    /** Set-up at process start: reads the stored switches. */
    fun d() {
        musicOn = AppPrefs.isMusicEnabled
        soundOn = AppPrefs.isSoundEnabled
        SettingsFlags.stateHolder.value = musicOn
        prepared = true
    }

    /** Music switch from the settings. */
    fun a(enabled: Boolean) {
        musicOn = enabled
        SettingsFlags.stateHolder.value = enabled
    }

    /** Sound-effect switch from the settings. */
    fun b(enabled: Boolean) {
        soundOn = enabled
    }

    /** Resume (app or own activity in front). */
    fun o() {
        resumed = true
    }

    /** Pause (app in the background or a foreign activity in front). */
    fun k() {
        resumed = false
    }

    /** Stop. */
    fun p() {
        resumed = false
    }

    /** Release at process end. */
    fun c() {
        prepared = false
        resumed = false
    }
}
