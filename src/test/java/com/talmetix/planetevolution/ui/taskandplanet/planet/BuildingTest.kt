/*
 * Drives BuildingViewModel's reward, place and buy actions against the shared game board and the
 * server player. Before each test the stored houses are deleted, the board is rebuilt, and the
 * main looper runs two seconds so the board settles at four empty slots of type -1. housesOf
 * counts the slots holding a house of one level. The tests check that each kind of row adds one
 * house and charges its own cost: diamonds on the server, a video-unlock count, or coin balance
 * and a buy count. They also check that a full board charges nothing and shows the no-space toast.
 */
package com.talmetix.planetevolution.ui.taskandplanet.planet

import android.os.Looper
import androidx.core.ActivityTimerState
import androidx.core.AppPrefs
import androidx.core.GameHolder
import androidx.core.HouseEvent
import androidx.core.LevelMath
import androidx.core.PlanetAction
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.config.bean.House
import com.talmetix.planetevolution.ui.DialogsServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The building catalogue through BuildingViewModel, as NormalContent's rows drive it. */
@RunWith(RobolectricTestRunner::class)
class BuildingTest : DialogsServerTest() {
    /**
     * One board for the whole process, so each test must reset it first.
     */
    private val game = GameHolder.game

    private fun housesOf(level: Int) = game.houseList.count { it.type == level }

    @Before
    fun emptyBoard() {
        // A new player's board: four empty slots.
        LitePal.deleteAll(House::class.java)
        game.initHouseList()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(List(4) { -1 }, game.houseList.map { it.type })
    }

    @Test
    fun theCatalogueBuysWithDiamondsUnlocksByVideoAndBuysWithCoins() {
        val model = BuildingViewModel()
        // The catalogue lists ids 1 to 168 in order.
        assertEquals((1..168).toList(), model.getBuildingIds())
        // A reward row: the house for diamonds.
        model.handleAction(PlanetAction.Reward(10, LevelMath.getRewardAmount(10)))
        waitUntil { housesOf(10) == 1 }
        // The player starts at 50 diamonds and pays the reward amount for level 10.
        assertEquals(50 - LevelMath.getRewardAmount(10), player.diamonds)
        assertEquals(playerAssets(), shownAssets())
        // A video row, after its confirm dialog.
        val videos = AppPrefs.getLevelVideoUnlock(7)
        model.handleAction(PlanetAction.Place(7))
        waitUntil { housesOf(7) == 1 }
        assertEquals(videos + 1, AppPrefs.getLevelVideoUnlock(7))
        // A coin row.
        ActivityTimerState.setBalance(1_000_000.0)
        val bought = AppPrefs.getLevelBuyCount(1)
        model.handleAction(PlanetAction.Buy(1, 1))
        waitUntil { housesOf(1) == 1 }
        assertEquals(bought + 1, AppPrefs.getLevelBuyCount(1))
        assertTrue(ActivityTimerState.getBalanceState().value < 1_000_000.0)
    }

    @Test
    fun aFullBoardBuysNothing() {
        // Four level-1 houses fill all four slots.
        repeat(4) { game.dispatch(HouseEvent.GenerateHouse(1, false, 2)) }
        waitUntil { housesOf(1) == 4 }
        val model = BuildingViewModel()
        val videos = AppPrefs.getLevelVideoUnlock(7)
        model.handleAction(PlanetAction.Reward(10, LevelMath.getRewardAmount(10)))
        model.handleAction(PlanetAction.Place(7))
        // No change is expected, so there is nothing to wait on: the sleep lets background work
        // run and the idle runs what it posted.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // Still 50, so the reward row charged nothing.
        assertEquals(50, player.diamonds)
        assertEquals(videos, AppPrefs.getLevelVideoUnlock(7))
        assertEquals(4, housesOf(1))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_space), ShadowToast.getTextOfLatestToast())
    }
}
