package androidx.core

import android.util.Log

/**
 * The app's usage tracking: each event is written to the log with a running count once tracking
 * has been started (start() at app start).
 */
object EventLogger {
    private var started = false
    private val counts = HashMap<String, Int>()

    /** Starts tracking. */
    fun start() {
        started = true
    }

    fun count(event: String): Int = synchronized(counts) { counts[event] ?: 0 }

    private fun log(event: String) {
        if (!started) return
        val n = synchronized(counts) { (counts[event] ?: 0).plus(1).also { counts[event] = it } }
        Log.d("EventLogger", "$event #$n")
    }

    fun logClick() = log("click")
    fun logMerge() = log("merge")
    fun logBoardUpdate() = log("board_update")
    fun logBuildingUpdateScreen() = log("building_update_screen")
    fun reportDialogShown() = log("dialog_shown")
}
