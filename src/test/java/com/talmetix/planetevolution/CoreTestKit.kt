package com.talmetix.planetevolution

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.core.GameAction
import androidx.core.GameHolder
import androidx.core.GameViewModel
import androidx.core.PrefStore
import com.talmetix.planetevolution.utils.DetectExceptionUtils
import com.talmetix.planetevolution.server.GameServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/** Shared set-up of the core tests: the stand-in server, a clean process state, a bounded wait. */
object CoreTestKit {
    /** Starts the stand-in game server on a free port and points the app at it. */
    fun startServer(): GameServer = GameServer().also {
        System.setProperty("planet.server", "http://127.0.0.1:${it.start(0)}/")
    }

    /** The main screen's tests' set-up: a fresh process state, the stand-in server and Compose frames running. */
    fun startScreens(): GameServer {
        resetProcessState()
        return startServer().also { restartFrames() }
    }

    /**
     * Robolectric keeps objects between tests of one run: empties the stored prefs and drops the
     * game model and a pending shop reward, as a fresh install would have them.
     */
    fun resetProcessState() {
        PrefStore.getAllKeys()?.toTypedArray()?.let { PrefStore.remove(*it) }
        GameHolder::class.java.getDeclaredField("model").apply { isAccessible = true }.set(null, null)
        GameViewModel.dispatch(GameAction.DismissDialog)
    }

    /**
     * Lets Compose run again in this test. Frames run as the looper's clock moves (so endless
     * animations cannot hold idle()). Compose's dispatcher and Choreographer outlive Robolectric's
     * reset between tests, which drops the messages and the frame they wait for and sets the clock
     * back: their waits are cleared and their work is posted again.
     */
    fun restartFrames() {
        ShadowChoreographer.setPaused(true)
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }
        val choreographer = ui.choreographer
        field(Choreographer::class.java, "mFrameScheduled").setBoolean(choreographer, false)
        field(Choreographer::class.java, "mLastFrameTimeNanos").setLong(choreographer, 0L)
        val dispatch = field(AndroidUiDispatcher::class.java, "dispatchCallback").get(ui)
        (field(AndroidUiDispatcher::class.java, "handler").get(ui) as Handler).post(dispatch as Runnable)
        choreographer.postFrameCallback(dispatch as Choreographer.FrameCallback)
    }

    /** Runs the main looper (and its clock) until [done] holds, for at most about 10 s. */
    fun waitUntil(what: String, done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue("timed out waiting for $what", done())
    }
}

/**
 * A Robolectric shadow: the environment check of a clean device. Under Robolectric the files dir is a
 * temporary folder, which DetectExceptionUtils flags, and the cheat dialog then ends the process.
 */
@Implements(DetectExceptionUtils::class)
class CleanDeviceShadow {
    @Implementation
    fun detectEnvironment(context: Context): Pair<Boolean, Int> = Pair(false, -1)
}
