package com.talmetix.planetevolution.ui.game

import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.core.ActivityTimerState
import androidx.core.AppAction
import androidx.core.AppPrefs
import androidx.core.AppViewModel
import androidx.core.GameHolder
import androidx.core.HouseEvent
import androidx.core.PrefStore
import androidx.core.getHousePosition
import com.talmetix.planetevolution.config.bean.House
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.game.viewmodel.MGameViewModel
import org.junit.Assert.fail
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Shared setup of the board tests. Robolectric gives each test a new Application, database and
 * preference files, but the Kotlin objects live on: the stored preferences (PrefStore keeps its
 * first SharedPreferences), GameHolder's model and ActivityTimerState's states are reset here.
 */
object GameTestSupport {
    fun resetProcessState() {
        com.talmetix.planetevolution.CoreTestKit.restartFrames()
        PrefStore.getAllKeys()?.toTypedArray()?.let { PrefStore.remove(*it) }
        LitePal.deleteAll(House::class.java)
        forgetModel()
        resetTimerState()
    }

    /** The next GameHolder.get() builds a new game model, as after a restart of the app. */
    fun forgetModel() {
        GameHolder::class.java.getDeclaredField("model").apply { isAccessible = true }.set(null, null)
    }

    /** ActivityTimerState's states as a new process would read them from the preferences. */
    @Suppress("UNCHECKED_CAST")
    fun resetTimerState() {
        val cls = ActivityTimerState::class.java
        fun <T> state(name: String) = cls.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableState<T>
        state<Int>("level").value = AppPrefs.getCurrentHighestLevel()
        state<Double>("balance").value = AppPrefs.getFloatValueC()
        state<Double>("incomePerSecond").value = 0.0
        state<Float>("multiplier").value = 1f
        state<Float>("extraRate").value = 0f
        ActivityTimerState.boostActive.value = false
        ActivityTimerState.countDownTimer?.cancel()
        ActivityTimerState.countDownTimer = null
        cls.getDeclaredField("savedMillis").apply { isAccessible = true }.setLong(null, -1L)
    }

    /**
     * A board stored on this device for a signed-in player past the tutorial: [houses] as LitePal
     * rows, [balance] coins and [level] as the highest level reached.
     */
    fun storeBoard(vararg houses: House, balance: Double = 0.0, level: Int = 1) {
        AppPrefs.userId = 1
        AppPrefs.syncGameData = 1
        AppPrefs.teachingStep = 13
        AppPrefs.currentHighestLevel = level
        AppPrefs.floatValueC = balance
        houses.forEach { it.save() }
        resetTimerState()
    }

    /** The game model as GamePage gets it, once it has loaded its board. */
    fun openGame(): MGameViewModel {
        val game = GameHolder.get()
        waitUntil("the board loads") { game.houseList.isNotEmpty() }
        idle(1100)
        return game
    }

    fun emptySlots(vararg ids: Int) = ids.map { House(it, -1) }.toTypedArray()

    fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        fail("timed out waiting until $what")
    }

    /** The stored rows, by slot. */
    fun storedHouses(): List<House> = LitePal.findAll(House::class.java).sortedBy { it.uniqueId }

    /** The stored rows once they match the board (the saves run on a background thread). */
    fun waitForStoredBoard(game: MGameViewModel) =
        waitUntil("the board is stored") { storedHouses() == game.houseList.sortedBy { it.uniqueId } }

    /**
     * Drags the house at [index] until it lies over slot [targetId], as HouseContent reports the
     * drop (its layout offset plus the drag), then releases it as GamePage does.
     */
    fun MGameViewModel.drag(
        index: Int,
        targetId: Int,
        translation: Pair<MutableState<Float>, MutableState<Float>> = mutableStateOf(5f) to mutableStateOf(5f),
    ) {
        val slot = getHousePosition(targetId, houseList.size)
        dispatch(HouseEvent.HandleDragStart(index))
        dispatch(HouseEvent.CheckAndMove(index, Offset(slot.x.toFloat(), slot.y.toFloat()), Offset(-9999f, -9999f), translation.first, translation.second))
        dispatch(HouseEvent.ClearSelection)
        idle()
    }

    /** The stand-in game server, with the app pointed at it. */
    fun startServer(): GameServer = GameServer().also {
        System.setProperty("planet.server", "http://127.0.0.1:${it.start(0)}/")
    }

    /** Starts the session as MainActivity.startApp does; the player is then known to [server]. */
    fun signIn(server: GameServer): GameServer.Player {
        AppViewModel.get().dispatch(AppAction.Init)
        waitUntil("the session starts") { AppViewModel.get().uiState().value.userId > 0 }
        return server.player(AppPrefs.userToken)!!
    }
}
