/*
 * Runs MainActivity under Robolectric against a GameServer started for each test, and checks the
 * screen, its lifecycle saves, its dialog routes and the prompts the server sets. Each test opens
 * the screen through start(), which records the controller so tearDown can close it. tearDown then
 * stops the server, clears the system properties some tests set, and restores the default locale.
 * navController pulls the NavHostController out of the lifecycle's observers by reflection, and
 * click walks the Compose semantics tree to run a labelled node's click action. settle alternates
 * real sleeps with main-looper time, so background work and the UI work it posts can both run.
 */
package com.talmetix.planetevolution.ui.main

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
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
import androidx.core.HouseEvent
import androidx.core.NoticeBus
import androidx.core.SettingsFlags
import androidx.core.ShopAction
import androidx.core.navigateSingleTop
import androidx.core.SettingAction
import androidx.core.AppViewModel
import androidx.core.AppUiState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.AccountTestKit
import com.talmetix.planetevolution.ui.setting.viewmodel.SettingViewModel
import com.talmetix.planetevolution.ui.main.activity.MainActivity
import com.talmetix.planetevolution.ui.shop.viewmodel.ShopViewModel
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

/**
 * The main screen and its dialog routes (PrivacyGateTest has the privacy gate), the pause save, and the
 * server's update prompt and cross-promotion ad set through the stand-in's settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class MainActivityTest {
    /**
     * Set fresh in setUp for every test; the tests that check what reached the server read its
     * players and saves.
     */
    private lateinit var server: GameServer
    /**
     * Captured when the instance is made, before any test changes it, so tearDown can put it back
     * after the language test sets another default.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        server = CoreTestKit.startScreens()
    }

    /** The screens each test opens, closed after it so their board's income loop does not run on into later tests. */
    private val screens = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun tearDown() {
        screens.forEach { it.close() }
        server.stop()
        // System properties are process-wide, so clearing the four the tests set keeps a later
        // test from getting an update prompt or ad it did not ask for.
        listOf("planet.update.url", "planet.update.force", "planet.ad.image", "planet.ad.link").forEach(System::clearProperty)
        Locale.setDefault(locale)
    }

    private fun start(): ActivityController<MainActivity> {
        // Set before setup() so the activity skips the policy dialog and starts the game;
        // PrivacyGateTest shows the dialog is up when this is false.
        AppPrefs.isPrivacyPolicyAgreed = true
        // setup() takes the activity through create, start, resume and visible, so callers get a
        // resumed screen; each controller is kept for tearDown.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { screens += it }
    }

    /**
     * Each of the five rounds sleeps 20 ms of real time, letting other threads finish and post
     * back, then runs 100 ms of main-looper time; one call is about 100 ms real and 500 ms looper
     * time.
     */
    private fun settle() = repeat(5) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** MainUi's NavHostController, found as the observer it registers on the activity's lifecycle. */
    private fun navController(activity: MainActivity): NavHostController {
        // observerMap is a private LifecycleRegistry field read by reflection; iterating it gives
        // entries keyed by the registered observer.
        val map = LifecycleRegistry::class.java.getDeclaredField("observerMap")
            .apply { isAccessible = true }.get(activity.lifecycle) as Iterable<*>
        for (entry in map) {
            val observer = (entry as Map.Entry<*, *>).key!!
            // Only observers whose class lives under the NavController name prefix are searched;
            // the first of their fields holding a NavHostController is returned.
            if (!observer.javaClass.name.startsWith("androidx.navigation.NavController")) continue
            observer.javaClass.declaredFields.forEach { f ->
                (f.apply { isAccessible = true }.get(observer) as? NavHostController)?.let { return it }
            }
        }
        // Reached when no observer holds one, so a test fails here rather than on a null.
        error("MainUi's NavController was not found")
    }

    /**
     * Depth-first with each parent before its children, so a search over this list finds nodes
     * nearer the root first.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Returns the first ViewRootForTest found by descending child views in order, or null when the
     * subtree holds no Compose content.
     */
    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    /** Clicks the element labelled [label] in [window] (the main screen's or a dialog's), as a tap on it would. */
    private fun click(window: View, label: String) {
        // The !! fails the test when the given window has no Compose content.
        val root = composeRoot(window)!!.semanticsOwner.rootSemanticsNode
        // Text and click action must sit on the same node and the text must match exactly; first()
        // throws when no node qualifies.
        val node = nodes(root).first { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true &&
                n.config.getOrNull(SemanticsActions.OnClick) != null
        }
        // Runs the handler directly, so no touch event or hit test is involved.
        node.config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
    }

    @Test
    fun comesUpShowingTheBoardAndSavesTheServerClockOnPause() {
        val controller = start()
        val activity = controller.get()
        // The board's slots fill asynchronously after setup, so the later checks wait for them.
        CoreTestKit.waitUntil("the board's slots") { GameHolder.get().houseList.isNotEmpty() }
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) is ComposeView)
        assertEquals("home", navController(activity).currentDestination?.route)
        assertTrue(AppViewModel.get().uiState().value.stage > 0)

        // Sets a value, pauses, then sets another: only the value present at pause may reach
        // AppPrefs, which shows the save happens during pause and is not read later.
        ActivityTimerState.setSavedMillis(5_000_000L)
        controller.pause()
        ActivityTimerState.setSavedMillis(9_000_000L)
        assertEquals(5_000_000L, AppPrefs.getSavedMillis())
    }

    @Test
    fun theBoardEarnsItsIncomeEachSecondAlsoUnderADialog() {
        val activity = start().get()
        CoreTestKit.waitUntil("the session and board") { AppViewModel.get().uiState().value.initialized && GameHolder.get().houseList.isNotEmpty() }
        // With an income of 5.0, a rise of at least 5.0 in the balance inside the wait shows the
        // income tick running.
        ActivityTimerState.updateIncome(5.0)
        var before = ActivityTimerState.getBalanceState().value
        CoreTestKit.waitUntil("a second's income") { ActivityTimerState.getBalanceState().value >= before + 5.0 }

        // A dialog route covers home; the second wait shows the tick goes on while it is open.
        navController(activity).navigateSingleTop("task")
        settle()
        before = ActivityTimerState.getBalanceState().value
        CoreTestKit.waitUntil("a second's income under the dialog") { ActivityTimerState.getBalanceState().value >= before + 5.0 }
    }

    @Test
    fun stoppingTheActivityPutsTheBoardOnTheServer() {
        val controller = start()
        CoreTestKit.waitUntil("the session and board") { AppViewModel.get().uiState().value.initialized && GameHolder.get().houseList.isNotEmpty() }
        settle()
        val player = server.player(AppPrefs.userToken)!!
        // Cleared first, so a non-null save afterwards can only come from the stop below.
        player.save = null
        // Pause comes before stop, as the lifecycle requires.
        controller.pause().stop()
        CoreTestKit.waitUntil("the cloud save") { player.save != null }
    }

    @Test
    fun eachFunctionBarEntryOpensItsDialogRoute() {
        val activity = start().get()
        // Also waits for advancedLevel to leave -1 before the bar is clicked.
        CoreTestKit.waitUntil("the session") { AppViewModel.get().uiState().value.initialized && SettingsFlags.advancedLevel().value != -1 }
        settle()
        val nav = navController(activity)
        // The five labels are resolved through the activity so they match the current locale; the
        // premium entry's label is fixed text.
        val entries = listOf("gift_box" to R.string.gift_box, "lucky_draw" to R.string.lucky_draw, "shop" to R.string.shop,
            "task" to R.string.task, "upgrade" to R.string.upgrade).map { (route, id) -> route to activity.getString(id) } +
            ("activate_advanced" to "PREMIUM")
        for ((route, label) in entries) {
            click(activity.window.decorView, label)
            settle()
            // The label is the message, so a failure names the entry that went to the wrong route.
            assertEquals(label, route, nav.currentDestination?.route)
            assertTrue(route, ShadowDialog.getLatestDialog()?.isShowing == true)
            // Popping returns to home, so each click starts from the same screen.
            nav.popBackStack()
            settle()
        }
    }

    @Test
    fun theSettingsShareRowOpensTheShareSheet() {
        val activity = start().get()
        CoreTestKit.waitUntil("the session") { AppViewModel.get().uiState().value.initialized }
        settle()
        navController(activity).navigateSingleTop("setting")
        settle()
        // The settings' 131x52 dp buttons: music, sound, then the last row, share and in-app review.
        // Their labels are drawn (ResourceTitleText), so the share button is found by its place.
        val root = composeRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!.semanticsOwner
        fun buttons() = nodes(root.rootSemanticsNode).filter {
            // Keeps clickable nodes whose pixel size has the 131:52 ratio in integer math; at
            // xhdpi a 262x104 px button gives 262 * 52 / 131 = 104, equal to its height.
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.size.width * 52 / 131 == it.size.height
        }
        CoreTestKit.waitUntil("the settings' buttons") { buttons().size == 4 }
        // Index 2 holds only while the nodes list the buttons in the order the comment above
        // gives.
        buttons()[2].config[SemanticsActions.OnClick].action!!.invoke()
        // The share row starts a chooser that wraps a SEND intent, and the text it shares must end
        // with this package's id.
        val chooser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated from API 33.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + activity.packageName))
    }

    @Test
    fun aShopPurchaseShowsOneRewardPopupOverTheShopWindow() {
        val activity = start().get()
        CoreTestKit.waitUntil("the session") { AppViewModel.get().uiState().value.initialized }
        settle()
        val nav = navController(activity)
        nav.navigateSingleTop("shop")
        settle()
        // Kept to check that the shop window is still showing after the purchase popup opens.
        val shopWindow = ShadowDialog.getLatestDialog()
        // Scoped to the shop's back-stack entry, so it is the same ShopViewModel the dialog uses.
        val shop = ViewModelProvider(nav.currentBackStackEntry!!)[ShopViewModel::class.java]
        CoreTestKit.waitUntil("the goods") { shop.skus.isNotEmpty() }
        // Goods 2: 20000 gold for 20 diamonds.
        val before = ShadowDialog.getShownDialogs().toSet()
        shop.dispatch(ShopAction.Buy(shop.skus.first { it.goodsId == 2 }, false))
        // Windows of this activity (the activities of earlier tests live on in this process).
        fun Context.owner(): Context? = if (this is Activity) this else (this as? ContextWrapper)?.baseContext?.owner()
        fun opened() = ShadowDialog.getShownDialogs().filter { it.isShowing && it !in before && it.context.owner() === activity }
        CoreTestKit.waitUntil("the popup") { opened().isNotEmpty() }
        settle()
        // One popup, in a window opened after the shop's, so on top of it.
        val popup = opened().single()
        assertTrue(shopWindow.isShowing)
        assertTrue(AccountTestKit.texts(popup.window!!.decorView).contains("+20000"))
    }

    @Test
    fun choosingSimplifiedChineseInTheSettingsShowsTheScreenInIt() {
        // Language index 1 is chosen before start(), so the screen is created in that language.
        SettingViewModel().handleAction(SettingAction.ChangeLanguage(RuntimeEnvironment.getApplication(), 1))
        val activity = start().get()
        CoreTestKit.waitUntil("the session") { AppViewModel.get().uiState().value.initialized }
        settle()
        // All three labels must be among the texts the screen shows.
        assertTrue(AccountTestKit.texts(activity.window.decorView).containsAll(listOf("商店", "任务", "礼盒")))
    }

    @Test
    fun publicityBackPressIsIgnoredAtTutorialSteps9To11AndDismissesStep12() {
        val activity = start().get()
        CoreTestKit.waitUntil("the session and new board") { AppViewModel.get().uiState().value.initialized && GameHolder.get().houseList.isNotEmpty() }
        settle()
        // The new board's guide, from its first step on to step 11.
        val game = GameHolder.get()
        // Sends 11 minus the current step, for example 11 events from step 0; with a step above 11
        // the count is negative and nothing is sent.
        repeat(11 - game.gameState.value.guideStep) { game.dispatch(HouseEvent.NextGuideStep) }
        val nav = navController(activity)
        nav.navigateSingleTop("publicity")
        settle()
        val dialog = ShadowDialog.getLatestDialog() as ComponentDialog

        // At step 11 the back press changes nothing: the route stays and the notice stays at 11.
        dialog.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals("publicity", nav.currentDestination?.route)
        assertEquals(11, NoticeBus.state().value.msgId())

        // One more step reaches 12, where the same back press clears the notice to 0 and returns
        // home.
        game.dispatch(HouseEvent.NextGuideStep)
        dialog.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(0, NoticeBus.state().value.msgId())
        assertEquals("home", nav.currentDestination?.route)
    }

    @Test
    fun serverUpdateShowsTheForcedUpdateDialogWhoseButtonOpensItsUrl() {
        val url = "https://example.com/planet.apk"
        // Set before start() so the server sends the update with the session.
        System.setProperty("planet.update.url", url)
        System.setProperty("planet.update.force", "true")
        val activity = start().get()
        CoreTestKit.waitUntil("the update") { AppViewModel.get().uiState().value.updateInfo != null }
        assertEquals(AppUiState.UpdateInfo(true, url), AppViewModel.get().uiState().value.updateInfo)
        val check = activity.getString(R.string.check)
        fun dialog() = ShadowDialog.getLatestDialog()?.window?.decorView
        // Waits until the dialog shows the check button's label before clicking it.
        CoreTestKit.waitUntil("the update button") { dialog()?.let { check in AccountTestKit.texts(it) } == true }
        click(dialog()!!, check)
        // The button starts an activity whose data is the update URL.
        assertEquals(url, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun serverAdShowsTheCrossPromotionWhoseTapOpensItsLink() {
        val link = "https://example.com/other-game"
        // The image is requested from the address held in planet.server.
        System.setProperty("planet.ad.image", System.getProperty("planet.server") + "ad.png")
        System.setProperty("planet.ad.link", link)
        val activity = start().get()
        CoreTestKit.waitUntil("the ad") { AppViewModel.get().uiState().value.adInfo != null }
        AccountTestKit.settle(1000)
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        val time = SystemClock.uptimeMillis()
        // A down and an up at the centre of the dialog's decor view, with the same time stamps,
        // make one tap on the ad.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            decor.dispatchTouchEvent(MotionEvent.obtain(time, time, action, decor.width / 2f, decor.height / 2f, 0))
        }
        assertEquals(link, shadowOf(activity).nextStartedActivity.dataString)
    }
}
