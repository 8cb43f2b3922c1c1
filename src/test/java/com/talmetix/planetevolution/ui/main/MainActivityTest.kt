package com.talmetix.planetevolution.ui.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.ActivityTimerState
import androidx.core.AppPrefs
import androidx.core.GameHolder
import androidx.core.NoticeBus
import androidx.core.NoticeEvent
import androidx.core.SettingsFlags
import androidx.core.navigateSingleTop
import androidx.core.y50
import androidx.core.nl
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavHostController
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.AccountTestKit
import com.talmetix.planetevolution.ui.setting.viewmodel.SettingViewModel
import com.talmetix.planetevolution.ui.main.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

/** J3 (the main screen and its dialog routes; PrivacyGateTest has the gate) and J2's pause save. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class MainActivityTest {
    private lateinit var server: GameServer
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        CoreTestKit.resetProcessState()
        server = CoreTestKit.startServer()
        CoreTestKit.restartFrames()
    }

    @After
    fun tearDown() {
        server.stop()
        Locale.setDefault(locale)
    }

    private fun start(): ActivityController<MainActivity> {
        AppPrefs.isPrivacyPolicyAgreed = true
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun settle() = repeat(5) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** MainUi's NavHostController, found as the observer it registers on the activity's lifecycle. */
    private fun navController(activity: MainActivity): NavHostController {
        val map = LifecycleRegistry::class.java.getDeclaredField("observerMap")
            .apply { isAccessible = true }.get(activity.lifecycle) as Iterable<*>
        for (entry in map) {
            val observer = (entry as Map.Entry<*, *>).key!!
            if (!observer.javaClass.name.startsWith("androidx.navigation.NavController")) continue
            observer.javaClass.declaredFields.forEach { f ->
                (f.apply { isAccessible = true }.get(observer) as? NavHostController)?.let { return it }
            }
        }
        error("MainUi's NavController was not found")
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    /** Clicks the main screen's element labelled [label], as a tap on it would. */
    private fun click(activity: MainActivity, label: String) {
        val root = composeRoot(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode
        val node = nodes(root).first { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true &&
                n.config.getOrNull(SemanticsActions.OnClick) != null
        }
        node.config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
    }

    @Test
    fun comesUpShowingTheBoardAndSavesTheServerClockOnPause() {
        val controller = start()
        val activity = controller.get()
        CoreTestKit.waitUntil("the board's slots") { GameHolder.get().houseList.isNotEmpty() }
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) is ComposeView)
        assertEquals("home", navController(activity).currentDestination?.route)
        assertTrue(nl.b.b().q().value.k() > 0)

        ActivityTimerState.setSavedMillis(5_000_000L)
        controller.pause()
        ActivityTimerState.setSavedMillis(9_000_000L)
        assertEquals(5_000_000L, AppPrefs.getSavedMillis())
    }

    @Test
    fun eachFunctionBarEntryOpensItsDialogRoute() {
        val activity = start().get()
        CoreTestKit.waitUntil("the session") { nl.b.b().q().value.e() && SettingsFlags.advancedLevel().value != -1 }
        settle()
        val nav = navController(activity)
        val entries = listOf("gift_box" to R.string.gift_box, "lucky_draw" to R.string.lucky_draw, "shop" to R.string.shop,
            "task" to R.string.task, "upgrade" to R.string.upgrade).map { (route, id) -> route to activity.getString(id) } +
            ("activate_advanced" to "PREMIUM")
        for ((route, label) in entries) {
            click(activity, label)
            settle()
            assertEquals(label, route, nav.currentDestination?.route)
            assertTrue(route, ShadowDialog.getLatestDialog()?.isShowing == true)
            nav.popBackStack()
            settle()
        }
    }

    @Test
    fun choosingSimplifiedChineseInTheSettingsShowsTheScreenInIt() {
        SettingViewModel().handleAction(y50.a(RuntimeEnvironment.getApplication(), 1))
        val activity = start().get()
        CoreTestKit.waitUntil("the session") { nl.b.b().q().value.e() }
        settle()
        assertTrue(AccountTestKit.texts(activity.window.decorView).containsAll(listOf("商店", "任务", "礼盒")))
    }

    @Test
    fun publicityBackPressIsIgnoredForNotices9To11AndDismisses12() {
        val activity = start().get()
        CoreTestKit.waitUntil("the session") { nl.b.b().q().value.e() }
        settle()
        val nav = navController(activity)
        nav.navigateSingleTop("publicity")
        settle()
        val dialog = ShadowDialog.getLatestDialog() as ComponentDialog

        NoticeBus.post(NoticeEvent.Show(11))
        dialog.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals("publicity", nav.currentDestination?.route)
        assertEquals(11, NoticeBus.state().value.msgId())

        NoticeBus.post(NoticeEvent.Show(12))
        dialog.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(0, NoticeBus.state().value.msgId())
        assertEquals("home", nav.currentDestination?.route)
    }
}
