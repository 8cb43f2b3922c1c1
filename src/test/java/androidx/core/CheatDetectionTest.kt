/*
 * Checks that DetectExceptionUtils.detectEnvironment reports each environment finding as a (found,
 * code) pair, and that CheatErrorDialog shows the right message for each code. The first test
 * builds each finding in turn: a files path, an installed package and the supported ABIs. The
 * findings pile up, so later asserts run with the earlier packages and ABIs still in place. The
 * second test drives the dialog through Compose state on one activity, and each code is checked
 * within the dialog's countdown.
 */
package androidx.core

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableIntStateOf
import org.robolectric.RuntimeEnvironment
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.ui.AccountTestKit
import com.talmetix.planetevolution.utils.DetectExceptionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The environment check's codes and the message the cheat dialog shows for each code. */
@RunWith(RobolectricTestRunner::class)
class CheatDetectionTest {
    /**
     * The application context, which is the default context for detect and the base that filesAt
     * wraps.
     */
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * The result is rebuilt as a Kotlin Pair, so each assert compares it by value against pairs
     * like false to -1.
     */
    private fun detect(context: Context = app) = DetectExceptionUtils.detectEnvironment(context).let { it.first to it.second }

    /**
     * Only the files dir differs from the app, so only path-based findings can change.
     */
    private fun filesAt(path: String) = object : ContextWrapper(app) {
        override fun getFilesDir() = File(path)
    }

    @Test
    fun eachEnvironmentFindingHasItsCode() {
        // With no finding, the flag is false and the code is -1.
        assertEquals(false to -1, detect())
        // A files dir under a virtual folder and one under user 999 both give code 4.
        assertEquals(true to 4, detect(filesAt("/storage/emulated/0/virtual/com.talmetix.planetevolution/files")))
        assertEquals(true to 4, detect(filesAt("/data/user/999/com.talmetix.planetevolution/files")))

        // A cloning app (qihoo.magic) that requests the game's permission.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.qihoo.magic"
            requestedPermissions = arrayOf("com.talmetix.planetevolution.permission")
        })
        assertEquals(true to 4, detect())

        // The cloning package from above is still installed, yet an x86_64 ABI makes the check
        // return 2.
        ShadowBuild.setSupportedAbis(arrayOf("x86_64"))
        assertEquals(true to 2, detect())
    }

    @Test
    fun cheatDialogShowsEachCodesMessage() {
        // Paused, so frames run only as settle moves the looper clock.
        ShadowChoreographer.setPaused(true)
        // A state value, so setting it recomposes the same dialog rather than opening a new one.
        val code = mutableIntStateOf(1)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CheatErrorDialog(code.intValue) }
        // The dialog's countdown ends the process after 6 s of looper time: all checks stay inside 5.3 s.
        AccountTestKit.settle(300)
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        // Codes 1 and 4 share the armed message.
        for ((c, id) in listOf(1 to R.string.error_desc_cheats_armed, 2 to R.string.error_desc_cheats_retrofit,
            3 to R.string.error_desc_cheats_frida, 4 to R.string.error_desc_cheats_armed, 5 to R.string.error_desc_cheats_other)) {
            code.intValue = c
            var shown = AccountTestKit.texts(decor)
            // There are up to 10 retries of 100 ms for each code. The worst case is 300 ms plus 5
            // × 1000 ms, which is 5.3 s, still under the 6 s countdown.
            repeat(10) { if (activity.getString(id) !in shown) { AccountTestKit.settle(100); shown = AccountTestKit.texts(decor) } }
            assertTrue("code $c: $shown", activity.getString(id) in shown)
        }
        // Finishing the activity ends the dialog's countdown with the test.
        activity.finish()
    }
}
