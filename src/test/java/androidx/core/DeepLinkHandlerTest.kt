package androidx.core

import android.content.Intent
import android.net.Uri
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.base.application.BaseApplication
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.AccountTestKit
import com.talmetix.planetevolution.ui.main.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The deep-link hosts award and draw, and the bind host with an encrypted web id. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkHandlerTest {
    private lateinit var server: GameServer
    private val scheme = "planetevolution"

    @Before
    fun setUp() {
        CoreTestKit.resetProcessState()
        server = CoreTestKit.startServer()
        ComposeStateHolder.negativeOneState.value = -1
        SettingsFlags.setWid(null)
        SettingsFlags.setStatus(0)
        SettingsFlags.setActivation(false)
    }

    @After
    fun tearDown() = server.stop()

    private fun link(host: String, query: Pair<String, String>? = null) = Intent(Intent.ACTION_VIEW,
        Uri.Builder().scheme(scheme).authority(host).apply { query?.let { appendQueryParameter(it.first, it.second) } }.build())

    /** A bind link as the web page makes it: the digest host and the wid JSON encrypted under the shared key. */
    private fun bindLink(wid: Int): Pair<Intent, String> {
        val encrypted = Crypto.encrypt("{\"wid\":$wid}", KeyHolder.getKey())
        return link(StringDigest.digest(scheme).substring(0, 6), StringDigest.digest("planetevolution_wid").substring(0, 6) to encrypted) to encrypted
    }

    private fun state() = AppViewModel.get().uiState().value

    @Test
    fun awardAndDrawHostsOpenTaskAndLuckyDraw() {
        DeepLinkHandler.handleDeepLink(link("award"))
        assertEquals(3, ComposeStateHolder.negativeOneState.value)
        DeepLinkHandler.handleDeepLink(link("draw"))
        assertEquals(2, ComposeStateHolder.negativeOneState.value)
        ComposeStateHolder.negativeOneState.value = -1
        DeepLinkHandler.handleDeepLink(link("elsewhere"))
        assertEquals(-1, ComposeStateHolder.negativeOneState.value)
    }

    @Test
    fun coldStartWithADrawLinkOpensTheLuckyDrawForAPlayerWhoseIdIsNot1() {
        AccountTestKit.startSession(server)
        // Another install: a fresh app model and prefs, so the cold start makes the server's second player.
        BaseApplication.baseInstance.viewModelStore.clear()
        CoreTestKit.resetProcessState()
        CoreTestKit.restartFrames()
        AppPrefs.isPrivacyPolicyAgreed = true
        // Closed at the end, so its board's income loop does not run on into later tests.
        Robolectric.buildActivity(MainActivity::class.java, link("draw")).setup().use {
            CoreTestKit.waitUntil("the lucky draw") { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals(2, state().userId)
        }
    }

    @Test
    fun bindLinkOfALoggedInPlayerBindsTheWebIdOnTheServer() {
        val player = AccountTestKit.startSession(server)
        SettingsFlags.setStatus(2)
        DeepLinkHandler.handleDeepLink(bindLink(4242).first)
        CoreTestKit.waitUntil("the bind") { state().activated != null || ShadowToast.getTextOfLatestToast() != null }
        assertNull("error toast", ShadowToast.getTextOfLatestToast())
        assertEquals(4242, player.wid)
        assertEquals(4242, SettingsFlags.getWidState().value)
        assertEquals(ActivationState(false, player.uid), state().activated)
    }

    @Test
    fun bindLinkRulesForGuestsAndStoredWebIds() {
        // Not logged in, nothing stored: the user dialog opens carrying the link's wid.
        val (intent, encrypted) = bindLink(7)
        DeepLinkHandler.handleDeepLink(intent)
        assertEquals(WidParam(encrypted), state().userDialog)

        // The same wid as stored, not yet activated: the activation dialog (state 1).
        SettingsFlags.setWid(7)
        DeepLinkHandler.handleDeepLink(intent)
        assertEquals(1, ComposeStateHolder.negativeOneState.value)
        assertNull(state().activated)

        // Same wid, already activated: the "already bound" dialog; another wid: the "different" one.
        SettingsFlags.setActivation(true)
        DeepLinkHandler.handleDeepLink(intent)
        assertEquals(ActivationState(false), state().activated)
        DeepLinkHandler.handleDeepLink(bindLink(8).first)
        assertEquals(ActivationState(true), state().activated)

        // A wid that does not decrypt changes nothing.
        SettingsFlags.setWid(null)
        AppViewModel.get().dispatch(AppAction.SetActivated(null))
        DeepLinkHandler.handleDeepLink(link(StringDigest.digest(scheme).substring(0, 6), StringDigest.digest("planetevolution_wid").substring(0, 6) to "bm90LWEtd2lk"))
        assertNull(state().activated)
        assertEquals(WidParam(encrypted), state().userDialog)
    }
}
