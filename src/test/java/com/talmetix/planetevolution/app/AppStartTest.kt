package com.talmetix.planetevolution.app

import androidx.core.ActivityTimerState
import androidx.core.AppPrefs
import androidx.core.PrefStore
import androidx.core.AppAction
import androidx.core.AppViewModel
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.server.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app starts and its crash handler hands on, with the crash-time save of the server clock. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: GameServer
    private var before: Thread.UncaughtExceptionHandler? = null
    private val seen = ArrayList<Throwable>()

    @Before
    fun setUp() {
        before = Thread.getDefaultUncaughtExceptionHandler()
        CoreTestKit.resetProcessState()
        server = CoreTestKit.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
        Thread.setDefaultUncaughtExceptionHandler(before)
    }

    /** Installs App's handler over one that records what reaches it, and returns App's. */
    private fun installOverRecorder(app: App): Thread.UncaughtExceptionHandler {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen.add(e) }
        app.installCrashHandler()
        return Thread.getDefaultUncaughtExceptionHandler()!!
    }

    @Test
    fun appStartsAndItsCrashHandlerHandsOn() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.get())
        // setupApp installs the crash handler as its last step: App's own handler means it ran to the end.
        assertTrue(before!!.javaClass.name.startsWith(App::class.java.name))

        val crash = IllegalStateException("boom")
        installOverRecorder(app).uncaughtException(Thread.currentThread(), crash)
        assertEquals(listOf(crash), seen)
        // No session user yet: nothing is saved.
        assertFalse(PrefStore.getAllKeys()!!.contains("74e82e"))
    }

    @Test
    fun crashWithSessionUserSavesServerClock() {
        val app = RuntimeEnvironment.getApplication() as App
        AppViewModel.get().dispatch(AppAction.Init)
        CoreTestKit.waitUntil("the session") { AppViewModel.get().uiState().value.stage > 0 }
        ActivityTimerState.setSavedMillis(5_000_000L)

        val crash = RuntimeException("late")
        installOverRecorder(app).uncaughtException(Thread.currentThread(), crash)

        ActivityTimerState.setSavedMillis(9_000_000L)
        assertEquals(5_000_000L, AppPrefs.getSavedMillis())
        assertEquals(listOf<Throwable>(crash), seen)
    }
}
