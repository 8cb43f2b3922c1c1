package androidx.core

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import com.talmetix.planetevolution.config.bean.House
import com.talmetix.planetevolution.ui.game.GameTestSupport
import com.talmetix.planetevolution.ui.game.GameTestSupport.drag
import com.talmetix.planetevolution.ui.game.GameTestSupport.emptySlots
import com.talmetix.planetevolution.ui.game.GameTestSupport.idle
import com.talmetix.planetevolution.ui.game.GameTestSupport.openGame
import com.talmetix.planetevolution.ui.game.GameTestSupport.storeBoard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The board rules the game rests on: slot geometry, the slots each level opens, drops that do not merge, prices. */
@RunWith(RobolectricTestRunner::class)
class BoardUtilsTest {
    @Before
    fun setUp() = GameTestSupport.resetProcessState()

    @Test
    fun everySlotIsFoundUnderItsOwnHouseOnEachBoardSize() {
        val boards = mapOf(
            4 to listOf(0, 1, 4, 5),
            9 to listOf(0, 1, 2, 4, 5, 6, 8, 9, 10),
            16 to (0..15).toList(),
        )
        for ((size, ids) in boards) {
            for (id in ids) {
                val p = getHousePosition(id, size)
                assertEquals("slot $id of $size", id, findTargetSlot(size, p.x.toFloat(), p.y.toFloat() + getTopMarginPx(size)))
            }
        }
        assertEquals(-1, findTargetSlot(4, -9999f, -9999f))
    }

    /** Merges two houses of [type] on a four-slot board whose highest level is [highest]. */
    private fun merge(type: Int, highest: Int): List<Int> {
        GameTestSupport.resetProcessState()
        storeBoard(House(0, type), House(1, type), House(4, -1), House(5, -1), level = highest)
        val game = openGame()
        game.drag(0, 1)
        idle()
        return game.houseList.map { it.uniqueId }
    }

        @Test
    fun dropsThatDoNotMergeSwapOrSnapBack() {
        storeBoard(House(0, 168), House(1, 5, boxStatus = 1), House(4, 2), House(5, 168), level = 168)
        val game = openGame()
        val types = { game.houseList.map { it.type } }
        val moved = mutableStateOf(5f) to mutableStateOf(5f)

        // Onto a locked box: nothing moves and the house snaps back.
        game.drag(0, 1, moved)
        assertEquals(listOf(168, 5, 2, 168), types())
        assertEquals(0f to 0f, moved.first.value to moved.second.value)
        // Two houses of the top level swap instead of merging.
        moved.first.value = 5f
        game.drag(0, 5, moved)
        assertEquals(listOf(168, 5, 2, 168), types())
        assertFalse(game.houseList.any { it.isMerged })
        assertEquals(0f, moved.first.value)
        // Different levels swap.
        game.drag(2, 0)
        assertEquals(listOf(2, 5, 168, 168), types())
        // Outside every slot and the recycle box: it snaps back.
        moved.first.value = 5f
        game.dispatch(HouseEvent.CheckAndMove(0, Offset(-9999f, -9999f), Offset(-9999f, -9999f), moved.first, moved.second))
        idle()
        assertEquals(listOf(2, 5, 168, 168), types())
        assertEquals(0f, moved.first.value)
    }

    @Test
    fun pricesRiseWithEachHouseOfTheLevelBought() {
        storeBoard(*emptySlots(0, 1, 4, 5), balance = 1000.0)
        val game = openGame()
        val shown = { CostUtils.generateCost(game.counterState.value, game.levelState.value) }
        // A level-1 house earns 1 a second and costs 15 seconds of it, 8 % more per one bought.
        assertEquals(15.0, shown(), 1e-9)
        game.dispatch(HouseEvent.GenerateHouse(1, true, 1, true))
        game.dispatch(HouseEvent.GenerateHouse(1, true, 1, true))
        idle()
        assertEquals(1000.0 - 15.0 - 15.0 * 1.08, ActivityTimerState.getBalanceState().value, 1e-9)
        assertEquals(15.0 * 1.08 * 1.08, shown(), 1e-9)
        // Other levels keep their own count; a house is worth its first price.
        assertEquals(LevelMath.income(4) * 15, CostUtils.generateCost(AppPrefs.getLevelBuyCount(4), 4), 1e-9)
        assertEquals(15.0, CostUtils.houseValue(1), 1e-9)
        assertEquals(32.0 * 6 * 15, CostUtils.houseValue(6), 1e-9)

        // Above level 6 the button offers a level from 6 to 4 below the highest, with that level's count.
        game.dispatch(HouseEvent.UpdateHighestLevel(20))
        assertTrue(game.levelState.value in 14..16)
        assertEquals(AppPrefs.getLevelBuyCount(game.levelState.value), game.counterState.value)
    }
}
