/*
 * Covers the rule and error cases beneath the board actions: buys refused for a full board or a
 * short balance, free houses placed by the timer's AutoBuy and by the catalogue, cloud saves that
 * end in a new board, and a level-up reward request that fails. Tests seed state through
 * GameTestSupport and read messages with ShadowToast. Tests that start a GameServer keep it in
 * server so tearDown stops it.
 */
package com.talmetix.planetevolution.ui.game

import androidx.core.ActivityTimerState
import androidx.core.AppPrefs
import androidx.core.GameAction
import androidx.core.GameHolder
import androidx.core.HouseEvent
import androidx.core.Crypto
import androidx.core.KeyHolder
import androidx.core.JsonUtil
import com.talmetix.planetevolution.config.bean.House
import com.talmetix.planetevolution.config.bean.sync.GameSyncBean
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.game.GameTestSupport.emptySlots
import com.talmetix.planetevolution.ui.game.GameTestSupport.idle
import com.talmetix.planetevolution.ui.game.GameTestSupport.openGame
import com.talmetix.planetevolution.ui.game.GameTestSupport.storeBoard
import com.talmetix.planetevolution.ui.game.GameTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The rules and error paths under the board's actions: refused buys, free placements, unreadable saves, retry. */
@RunWith(RobolectricTestRunner::class)
class GameRulesTest {
    private var server: GameServer? = null

    @Before
    fun setUp() = GameTestSupport.resetProcessState()

    @After
    fun tearDown() {
        server?.stop()
    }

    private val balance get() = ActivityTimerState.getBalanceState().value

    @Test
    fun aFullBoardAndAShortBalanceRefuseTheBuyWithTheirMessages() {
        // All four slots are occupied and the balance is 1000 coins, so the buy can only be
        // refused because the board is full.
        storeBoard(House(0, 2), House(1, 3), House(4, 2), House(5, 3), balance = 1000.0, level = 3)
        val full = openGame()
        full.dispatch(HouseEvent.GenerateHouse(1, true, 1, true))
        idle()
        assertEquals("The board is full.", ShadowToast.getTextOfLatestToast())
        // The zero delta means a refused buy must leave the balance exactly unchanged.
        assertEquals(1000.0, balance, 0.0)

        // Clears preferences, rows, model and timer state, so the second case starts as a new
        // process.
        GameTestSupport.resetProcessState()
        storeBoard(*emptySlots(0, 1, 4, 5), balance = 10.0)
        val poor = openGame()
        poor.dispatch(HouseEvent.GenerateHouse(1, true, 1, true))
        idle()
        assertEquals("Not enough coins.", ShadowToast.getTextOfLatestToast())
        assertEquals(10.0, balance, 0.0)
        // All four slots stay empty, with type -1.
        assertEquals(listOf(-1, -1, -1, -1), poor.houseList.map { it.type })
    }

    @Test
    fun theTimerAndTheCatalogueEachPlaceAFreeHouse() {
        storeBoard(*emptySlots(0, 1, 4, 5), balance = 50.0, level = 5)
        val game = openGame()
        // The 40 s timer's auto-buy: a status-2 box, silently.
        game.handleAction(GameAction.AutoBuy(3, false, 4))
        // The building catalogue's placement: a status-1 box and its notice.
        game.dispatch(HouseEvent.GenerateHouse(5, true, 2))
        idle()

        // uniqueId is zeroed before comparing, so the check ignores which slots the model picked.
        // The set holds the level-3 auto-buy at status 2 and the level-5 catalogue house at status
        // 1.
        assertEquals(setOf(House(0, 3, boxStatus = 2), House(0, 5, boxStatus = 1)), game.houseList.filter { it.type != -1 }.map { it.copy(uniqueId = 0) }.toSet())
        assertEquals("A building was added to the board.", ShadowToast.getTextOfLatestToast())
        // Neither placement charges coins.
        assertEquals(50.0, balance, 0.0)

        // On a full board the timer's buy places nothing and says nothing.
        game.handleAction(GameAction.AutoBuy(3, false, 4))
        // Two more auto-buys fill the remaining two of the four slots.
        game.handleAction(GameAction.AutoBuy(3, false, 4))
        idle()
        val before = game.houseList.toList()
        game.handleAction(GameAction.AutoBuy(3, false, 4))
        idle()
        assertEquals(before, game.houseList.toList())
        // The latest toast is still the catalogue's notice, so the auto-buy on the full board
        // showed no message.
        assertEquals("A building was added to the board.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCloudSaveThatCannotBeReadGivesANewBoard() {
        val server = GameTestSupport.startServer().also { server = it }
        val player = GameTestSupport.signIn(server)
        // A well-formed save holding two level-7 houses, encrypted with the app key on the first
        // pass. The second pass uses a plain string.
        val other = GameSyncBean(7, listOf(House(0, 7), House(1, 7)), emptyMap(), 2, 99.0)
        for (save in listOf(Crypto.encrypt(JsonUtil.toJson(other), KeyHolder.getKey()), "not a save")) {
            player.save = save
            GameTestSupport.forgetModel()
            val game = GameHolder.get()
            game.dispatch(HouseEvent.OpenMenu)
            // The wait ends on any board. The idle that follows lets later updates settle before
            // the test checks which board it got.
            waitUntil("a board for '$save'") { game.houseList.isNotEmpty() }
            idle(1100)
            // Both passes end with the new four-slot board, all empty, and none of the level-7
            // houses.
            assertEquals(listOf(House(0, -1), House(1, -1), House(4, -1), House(5, -1)), game.houseList.toList())
            // The next try starts from a fresh install again.
            GameTestSupport.waitForStoredBoard(game)
            LitePal.deleteAll(House::class.java)
            AppPrefs.syncGameData = -1000
        }
    }

    @Test
    fun aLevelUpRewardThatCannotReachTheServerOffersARetry() {
        val server = GameTestSupport.startServer().also { server = it }
        GameTestSupport.signIn(server)
        // Stopping the server after sign-in keeps the session but makes the reward request fail.
        server.stop()
        val game = GameHolder.get()
        game.dispatch(HouseEvent.ShowBuildingUpdate(true, 4))
        game.dispatch(HouseEvent.LevelUpReward(4))
        waitUntil("the request fails") { game.uiState.value.errorCode != null }

        // The test expects error code -100, dialog type 1 and no reward on the panel.
        assertEquals(-100, game.uiState.value.errorCode)
        assertEquals(1, game.uiState.value.dialogType)
        assertNull(game.uiState.value.levelUp)
    }
}
