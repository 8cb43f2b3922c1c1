package com.talmetix.planetevolution

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.AppPrefs
import androidx.core.GameHolder
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.main.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's start here, with Robolectric as its host (README: "Start the app"). Not one of the tests:
 * run it alone with -Dtest=StartApp. It starts the stand-in game server on a free port, starts App and
 * MainActivity as Android does, draws the first frames and saves the window to target/screen.png.
 * -Dtap=x,y (pixels) taps there afterwards and saves the next frame to target/screen-tap.png.
 * -Dtoken=t starts as a returning player holding token t (which the server's planet.refused.tokens may refuse).
 * It starts as a player who has agreed to the privacy policy (on the phone-like device of
 * robolectric.properties' shadows) and waits for the board before saving.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val server = GameServer()
        val port = server.start(0)
        System.setProperty("planet.server", "http://127.0.0.1:$port/")
        println("stand-in game server on http://127.0.0.1:$port/")
        AppPrefs.isPrivacyPolicyAgreed = true
        System.getProperty("token")?.let { AppPrefs.userToken = it }
        CoreTestKit.restartFrames()
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val decor = controller.get().window.decorView
            repeat(20) { if (GameHolder.get().houseList.isEmpty()) settle() }
            settle()
            save(decor, "target/screen.png")
            System.getProperty("tap")?.takeIf { it.isNotBlank() }?.let { spec ->
                val (x, y) = spec.split(",").map { it.trim().toFloat() }
                tap(decor, x, y)
                settle()
                save(decor, "target/screen-tap.png")
                println("tapped at $x,$y")
            }
        } finally {
            server.stop()
        }
    }

    private fun settle() {
        repeat(10) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun save(view: View, path: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // A shown dialog is a window of its own, over the screen.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.draw(canvas)
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${view.width}x${view.height} window to $path")
    }
}
