/*
 * Exercises each board action of the game model by dispatching the HouseEvents the board UI sends:
 * buying, merging, opening boxes, recycling, the four-house block merge, the level-up reward,
 * local persistence and the encrypted cloud save. Most tests seed preferences and LitePal rows
 * through GameTestSupport.storeBoard, take the loaded model from openGame, dispatch, idle the main
 * looper and assert on the house list, ActivityTimerState and AppPrefs. Board-changing tests end
 * with waitForStoredBoard, because the rows are written on a background thread. Server tests start
 * a local GameServer and keep it in server.
 */
package com.talmetix.planetevolution.ui.game

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.runtime.mutableStateOf
import androidx.core.ActivityTimerState
import androidx.core.AppPrefs
import androidx.core.BottomTools
import androidx.core.CostUtils
import androidx.core.GameData
import androidx.core.GameHolder
import androidx.core.HouseEvent
import androidx.core.LevelMath
import androidx.core.SettingsFlags
import androidx.core.SpecialItem
import androidx.core.Crypto
import androidx.core.KeyHolder
import androidx.core.JsonUtil
import com.talmetix.planetevolution.config.bean.House
import com.talmetix.planetevolution.config.bean.sync.GameSyncBean
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.game.GameTestSupport.drag
import com.talmetix.planetevolution.ui.game.GameTestSupport.emptySlots
import com.talmetix.planetevolution.ui.game.GameTestSupport.idle
import com.talmetix.planetevolution.ui.game.GameTestSupport.openGame
import com.talmetix.planetevolution.ui.game.GameTestSupport.storeBoard
import com.talmetix.planetevolution.ui.game.GameTestSupport.waitForStoredBoard
import com.talmetix.planetevolution.ui.game.GameTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The board's actions, one test each, driven through the game model as the board UI drives it. */
@RunWith(RobolectricTestRunner::class)
class GameBoardJobsTest {
    /**
     * Stays null in tests without a server. The server tests set it so tearDown can stop the
     * server even after a failed assertion.
     */
    private var server: GameServer? = null

    @Before
    fun setUp() = GameTestSupport.resetProcessState()

    @After
    fun tearDown() {
        server?.stop()
    }

    /**
     * A getter, so each use reads the current value of the balance state at that moment.
     */
    private val balance get() = ActivityTimerState.getBalanceState().value

    @Test
    fun buyingPlacesABoxedHouseAndTakesItsPrice() {
        // A balance of exactly the first house's price is enough.
        storeBoard(*emptySlots(0, 1, 4, 5), balance = CostUtils.houseValue(1))
        val game = openGame()
        // What the buy button shows and sends.
        val level = game.levelState.value
        // The cost the button computes from the buy counter and the current level must equal
        // houseValue(1), which is also the starting balance.
        assertEquals(CostUtils.houseValue(1), CostUtils.generateCost(game.counterState.value, level), 1e-9)
        game.dispatch(HouseEvent.GenerateHouse(level, true, 1, true))
        idle()

        // single fails unless exactly one slot left the empty type -1, so the buy placed one
        // house.
        val bought = game.houseList.single { it.type != -1 }
        assertEquals(level, bought.type)
        assertEquals(1, bought.boxStatus)
        // The price leaves both the live balance state and the stored preference, and each ends at
        // 0.
        assertEquals(0.0, balance, 1e-9)
        assertEquals(0.0, AppPrefs.floatValueC, 1e-9)
        waitForStoredBoard(game)
    }

    @Test
    fun twoEqualHousesMergeIntoOneOfTheNextLevel() {
        storeBoard(House(0, 2), House(1, 2), House(4, -1), House(5, -1), level = 2)
        val game = openGame()
        // Drags slot 0 onto slot 1. Both hold level 2, so slot 0 empties and slot 1 becomes level
        // 3.
        game.drag(0, 1)

        assertEquals(-1, game.houseList[0].type)
        assertEquals(3, game.houseList[1].type)
        assertTrue(game.houseList[1].isMerged)
        // Reaching level 3 raises the highest level in the preference and in the live level state
        // alike.
        assertEquals(3, AppPrefs.currentHighestLevel)
        assertEquals(3, ActivityTimerState.levelState.value)
        waitForStoredBoard(game)
    }

    @Test
    fun tappingABoxOpensIt() {
        storeBoard(House(0, 3, boxStatus = 1), *emptySlots(1, 4, 5), level = 3)
        val game = openGame()
        // A boxed house adds no income, so income stays at 0 until the box opens.
        assertEquals(0.0, ActivityTimerState.incomeState.value, 0.0)

        game.dispatch(HouseEvent.BoxClick(0))
        idle()

        assertEquals(0, game.houseList[0].boxStatus)
        // Opening clears boxStatus and adds LevelMath's level-3 income.
        assertEquals(LevelMath.income(3), ActivityTimerState.incomeState.value, 1e-9)
        waitForStoredBoard(game)
    }

    @Test
    fun droppingAHouseOnTheRecycleBoxCreditsEightTenthsOfItsValue() {
        storeBoard(House(0, 5), House(1, 5), *emptySlots(4, 5), balance = 100.0, level = 5)
        val game = openGame()
        // The bottom bar reports where its recycle box is and pays out what is dropped on it.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val before = game.gameState.value.timestamp
        activity.setContent { BottomTools(Modifier.fillMaxSize()) {} }
        // The model publishes the box position through gameState's timestamp, so any change from
        // before means the bar has reported its position.
        waitUntil("the recycle box is laid out") { idle(); game.gameState.value.timestamp != before }
        repeat(10) { idle() } // the box may move once more as the bar settles
        val packed = game.gameState.value.timestamp
        // The Long packs two float bit patterns: the high 32 bits decode to x and the low 32 bits
        // to y.
        val box = Offset(Float.fromBits((packed shr 32).toInt()), Float.fromBits(packed.toInt()))

        // The argument order is the reverse of drag's: the board position is (-9999, -9999), and
        // the recycle position is 2 px inside the box's reported corner.
        game.dispatch(HouseEvent.CheckAndMove(0, Offset(-9999f, -9999f), box + Offset(2f, 2f), mutableStateOf(5f), mutableStateOf(5f)))
        repeat(3) { idle() }
        // A second house of the same type, dropped while the first payout is still fading, is paid too.
        game.dispatch(HouseEvent.CheckAndMove(1, Offset(-9999f, -9999f), box + Offset(2f, 2f), mutableStateOf(5f), mutableStateOf(5f)))
        repeat(20) { idle() }

        assertEquals(-1, game.houseList[0].type)
        assertEquals(-1, game.houseList[1].type)
        // Each level-5 house pays 0.8 of houseValue(5), so the two drops add 1.6 times that value
        // to the starting 100.
        assertEquals(100.0 + 2 * CostUtils.houseValue(5) * 0.8, balance, 1e-9)
        // Once both payouts have run, no recycle state is left.
        assertNull(game.gameState.value.recycleState)
        waitForStoredBoard(game)
    }

    @Test
    fun fourHousesOfABlockMergeIntoASpecialBuilding() {
        // An 11-slot board at level 10, with the 2x2 block 0, 1, 4, 5 holding four level-4 houses.
        storeBoard(*(0..10).map { House(it, if (it in listOf(0, 1, 4, 5)) 4 else -1) }.toTypedArray(), level = 10)
        val game = openGame()
        // On load the model finds the full block at slots 0, 1, 4 and 5 and offers exactly one
        // SpecialItem for it.
        assertEquals(listOf(SpecialItem(0, 0)), game.specialList)

        game.dispatch(HouseEvent.MergeSpecial(game.specialList.single()))
        idle()

        // Slots are looked up by uniqueId rather than list position. Three block slots are emptied
        // and slot 5 holds building 1001.
        assertEquals(listOf(-1, -1, -1, 1001), listOf(0, 1, 4, 5).map { id -> game.houseList.single { it.uniqueId == id }.type })
        assertTrue(game.uiState.value.isShow)
        assertEquals(1001, game.uiState.value.buildingType)
        // The new building raises the income multiplier from the reset value 1 to 1.1.
        assertEquals(1.1f, ActivityTimerState.multiplierState.value, 1e-6f)
        waitForStoredBoard(game)
    }

    @Test
    fun theLevelUpPanelGetsItsRewardFromTheServerAndTheAdDoublesIt() {
        // Assigns the field as well, so tearDown stops this server.
        val server = GameTestSupport.startServer().also { server = it }
        val player = GameTestSupport.signIn(server)
        val game = GameHolder.get()
        // The panel opens for level 4 and asks for its reward; the rewarded ad then confirms.
        game.dispatch(HouseEvent.ShowBuildingUpdate(true, 4))
        game.dispatch(HouseEvent.LevelUpReward(GameData.buildingLevel()))
        waitUntil("the reward arrives") { game.uiState.value.levelUp != null }

        val reward = game.uiState.value.levelUp!!
        assertEquals(4, reward.level)
        // The server now holds 1400 gold for the player, which is the 400 reward on top of 1000.
        assertEquals(400, reward.gold)
        assertEquals(1400, player.gold)
        // SettingsFlags.titleResId carries the gold shown to the player and must match the
        // server's figure.
        assertEquals(player.gold, SettingsFlags.titleResId.value)
        assertEquals(4, AppPrefs.currentServerHighestLevel)

        game.dispatch(HouseEvent.ConfirmAction)
        // ConfirmAction plays the finished rewarded ad. The wait ends when the shown diamonds are
        // twice the first reward.
        waitUntil("the reward is doubled") { game.uiState.value.levelUp?.diamond == 2 * reward.diamond }
        // On top of the player's 50 diamonds, the server credits the reward once with the panel
        // and once more for the ad.
        assertEquals(50 + 2 * reward.diamond, player.diamonds)
        assertEquals(player.diamonds, SettingsFlags.subtitleResId.value)
        idle()
        assertEquals("Your balance has been updated.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theStoredBoardSurvivesARestart() {
        storeBoard(*emptySlots(0, 1, 4, 5), balance = 1000.0)
        val before = openGame()
        // Buys a level-1 house and opens its box. The box is found by its type, because the model
        // chooses the slot the house lands in.
        before.dispatch(HouseEvent.GenerateHouse(1, true, 1, true))
        before.dispatch(HouseEvent.BoxClick(before.houseList.indexOfFirst { it.type == 1 }))
        idle()
        waitForStoredBoard(before)

        // Dropping the singleton makes the next openGame rebuild the board from LitePal rows and
        // preferences alone.
        GameTestSupport.forgetModel()
        val after = openGame()

        // A new instance, so the equality below can only come from storage.
        assertTrue(after !== before)
        // Rows come back in the order they were last written; each house keeps its slot.
        assertEquals(before.houseList.sortedBy { it.uniqueId }, after.houseList.sortedBy { it.uniqueId })
        // The level-1 buy counter is kept in the preferences, so it survives the restart.
        assertEquals(1, AppPrefs.getLevelBuyCount(1))
    }

    @Test
    fun theCloudSaveGoesUpEncryptedAndComesBackOnAFreshInstall() {
        val server = GameTestSupport.startServer().also { server = it }
        val player = GameTestSupport.signIn(server)
        // No board on the device: GamePage asks the server, which has none, so the game starts one.
        val game = GameHolder.get()
        game.dispatch(HouseEvent.OpenMenu)
        // A newly started board has four slots.
        waitUntil("the new board") { game.houseList.size == 4 }
        ActivityTimerState.setBalance(1000.0)
        game.dispatch(HouseEvent.GenerateHouse(1, true, 1, true))
        game.dispatch(HouseEvent.ExitScreen)
        // ExitScreen is the step that uploads the save. The wait polls the server's copy of it.
        waitUntil("the save reaches the server") { player.save != null }

        val saved = player.save!!
        // The stored text does not contain the JSON field name, so the save is not held as plain
        // JSON.
        assertFalse(saved.contains("uniqueId"))
        val bean = JsonUtil.fromJson(Crypto.decrypt(saved, KeyHolder.getKey()), GameSyncBean::class.java)
        assertEquals(game.houseList.toList(), bean.content)
        // The first upload has version 1. Its totalCoins reflects the one level-1 buy, which took
        // 15 of the 1000 coins.
        assertEquals(1, bean.version)
        assertEquals(1000.0 - 15.0, bean.totalCoins, 1e-9)

        // A fresh install: no rows, no board preferences, the same account.
        waitForStoredBoard(game)
        LitePal.deleteAll(House::class.java)
        AppPrefs.syncGameData = -1000
        // Zeroing the level-1 buy count lets the final check show that the count came back from
        // the save.
        AppPrefs.writeCounts(mapOf("LEVEL_BUY_COUNT_1" to 0))
        ActivityTimerState.setBalance(0.0)
        GameTestSupport.forgetModel()
        val restored = GameHolder.get()
        // With no rows the new model starts empty. OpenMenu is the step that fetches the cloud
        // save.
        assertTrue(restored.houseList.isEmpty())
        restored.dispatch(HouseEvent.OpenMenu)
        waitUntil("the board comes back") { restored.houseList.isNotEmpty() }

        // The restored board equals the uploaded content, slot ids included.
        assertEquals(bean.content, restored.houseList.toList())
        assertEquals(1, AppPrefs.getLevelBuyCount(1))
        assertEquals(bean.totalCoins, balance, 1e-9)
        waitForStoredBoard(restored)
    }
}
