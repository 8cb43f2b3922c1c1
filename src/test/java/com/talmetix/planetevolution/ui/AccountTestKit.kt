package com.talmetix.planetevolution.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.AppPrefs
import androidx.core.AppAction
import androidx.core.AppViewModel
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.server.GameServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared steps of the account-area tests (the main screen, the cheat check, activation, login and the account dialogs). */
object AccountTestKit {
    /** Starts the session as MainActivity.startApp does and returns the server's player. */
    fun startSession(server: GameServer): GameServer.Player {
        AppViewModel.get().dispatch(AppAction.Init)
        CoreTestKit.waitUntil("the session") { AppViewModel.get().uiState().value.initialized }
        return server.player(AppPrefs.userToken)!!
    }

    /** Runs the main looper's clock forward [ms] in small steps. */
    fun settle(ms: Long = 500) = repeat((ms / 50).toInt()) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Every text the Compose content under [view] shows. */
    fun texts(view: View): List<String> {
        fun roots(v: View): List<ViewRootForTest> = listOfNotNull(v as? ViewRootForTest) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        return roots(view).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }
    }
}
