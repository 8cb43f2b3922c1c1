/*
 * Runs the rules of a merge board held as a mutable list of House cells, where type -1 marks an
 * empty cell and boxStatus 1 or 2 a locked one. Drag handling maps a drop point to a cell, then
 * merges two equal types into the next level, swaps types, or sends the dragged house to the
 * recycle area. Buying fills a random empty cell. Each list mutator locks on the list itself,
 * replaces the changed House with a copy, passes it to HouseSaver, and may dispatch RefreshView
 * during certain guide steps. Layout helpers turn a cell number and board size into pixel offsets
 * scaled from screen width, and updateStatistics turns the board into an extra rate and an income.
 */
package androidx.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.talmetix.planetevolution.config.bean.House
import kotlinx.coroutines.CoroutineScope
import kotlin.math.min
import kotlin.math.pow
import kotlin.random.Random

/**
 * Resets boxStatus to 0, which clears the lock that isLocked reports for status 1 or 2.
 */
fun MutableList<House>.updateHouseAt(
    index: Int,
    coroutineScope: CoroutineScope
) {
    // Every board mutator here locks on the list itself, so a drag, a buy and a statistics pass
    // never interleave on the same list.
    synchronized(this) {
        EventLogger.logBoardUpdate()
        // The House is replaced by a copy rather than changed in place, and the element read back
        // from the list is what gets saved.
        val targetHouse = this[index].copy(boxStatus = 0)
        this[index] = targetHouse
        HouseSaver.save(this[index], coroutineScope)

        val game = GameHolder.game
        val state = game.gameState.value
        // During the guide, an unlock redraws the view only at steps 4 and 6.
        if (state.isGuiding) {
            if (state.guideStep == 4 || state.guideStep == 6) {
                game.dispatch(HouseEvent.RefreshView)
            }
        }
    }
}

/**
 * Resolves a drag of the house at index: originOffset picks the target cell, and endOffset is
 * tested against the recycle box at parentOffset. translationX and translationY are zeroed only on
 * the locked-target path, on a swap of two 168 houses, and when nothing happened.
 */
fun MutableList<House>.checkAndMove(
    index: Int,
    originOffset: Offset,
    endOffset: Offset,
    parentOffset: Offset,
    translationX: MutableState<Float>,
    translationY: MutableState<Float>,
    coroutineScope: CoroutineScope,
    updateHighestLevelListener: (Int) -> Unit
) {
    synchronized(this) {
        val currentHouse = this[index]

        val gridSize = size
        // Only y is shifted, by the top margin for this board size, before the cell lookup.
        val offsetTop = getTopMarginPx(gridSize)
        val x = originOffset.x
        val y = originOffset.y + offsetTop
        val targetIndex = findTargetSlot(gridSize, x, y)

        // -1 means the point missed the grid, and landing on the house's own id is no move; both
        // fall through to the recycle check.
        if (targetIndex != -1 && targetIndex != currentHouse.uniqueId) {

            // findTargetSlot yields a uniqueId rather than a list position, so the list is
            // searched for the house carrying it.
            val targetSpacePos = indexOfFirst { it.uniqueId == targetIndex }
            if (targetSpacePos != -1 && targetSpacePos != index) {

                val targetHouse = this[targetSpacePos]

                // A locked target refuses both merge and swap, and the dragged house snaps back.
                if (targetHouse.isLocked) {
                    if (translationX.value != 0f) translationX.value = 0f
                    if (translationY.value != 0f) translationY.value = 0f
                    return@synchronized
                }

                // Equal types merge only below 168, so a merged type never exceeds 168, the top of
                // isValidType; two 168 houses fall through to a swap.
                if (currentHouse.type == targetHouse.type && targetHouse.type in 1 until 168) {
                    EventLogger.logMerge()

                    // The dragged slot is emptied and the target climbs one level: two type 5
                    // houses leave one type 6 and one empty cell.
                    this[index] = currentHouse.copy(type = -1, isMerged = false)
                    HouseSaver.save(this[index], coroutineScope)

                    val newType = targetHouse.type + 1
                    this[targetSpacePos] = targetHouse.copy(type = newType, isMerged = true)

                    val updatedHouse = this[targetSpacePos]

                    val prefs = AppPrefs
                    // A new record level goes to ActivityTimerState and the listener before the
                    // merged house is saved.
                    if (updatedHouse.type > prefs.currentHighestLevel) {
                        ActivityTimerState.setLevel(updatedHouse.type)
                        updateHighestLevelListener(updatedHouse.type)
                    }

                    HouseSaver.save(updatedHouse, coroutineScope)

                    val game = GameHolder.game
                    val state = game.gameState.value
                    if (state.isGuiding && state.guideStep == 7) {
                        game.dispatch(HouseEvent.RefreshView)
                    }

                    prefs.incrementDailyMergeCount()
                    return@synchronized
                }

                // Any other pair, including an empty target of type -1, swaps types, so dropping
                // onto an empty cell moves the house there.
                val oldType = currentHouse.type
                this[index] = currentHouse.copy(type = targetHouse.type, isMerged = false)
                HouseSaver.save(this[index], coroutineScope)

                this[targetSpacePos] = targetHouse.copy(type = oldType, isMerged = false)
                HouseSaver.save(this[targetSpacePos], coroutineScope)

                if (currentHouse.type == 168 && targetHouse.type == 168) {
                    translationX.value = 0f
                    translationY.value = 0f
                }
                return@synchronized
            }
        }

        // Reached when no other house took the drop. A drop inside the recycle box removes the
        // house, except during the guide, and the RecycleState carries the removed type.
        if (isPointInBox(endOffset, parentOffset)) {
            val game = GameHolder.game
            val state = game.gameState.value
            if (!state.isGuiding) {
                game.dispatch(HouseEvent.ChangeRecycleState(RecycleState(currentHouse.type)))

                this[index] = currentHouse.copy(type = -1, isMerged = false)
                HouseSaver.save(this[index], coroutineScope)
                return@synchronized
            }
        }

        // Snap back, since no merge, swap or recycle happened.
        if (translationX.value != 0f) translationX.value = 0f
        if (translationY.value != 0f) translationY.value = 0f
    }
}

/**
 * Type -1 marks an empty cell.
 */
fun MutableList<House>.hasEmptySlot(): Boolean {
    return synchronized(this) {
        any { it.type == -1 }
    }
}

/**
 * Places a house of type activationCount in a random empty cell, with chainCount choosing how: 1
 * is a paid buy, 2 and 3 a free locked add with a toast, 4 a free add with boxStatus 2, and any
 * other value does nothing.
 */
fun MutableList<House>.applyBuy(
    coroutineScope: CoroutineScope,
    activationCount: Int,
    autoUnlock: Boolean,
    chainCount: Int,
    mainBuyCount: MutableState<Int>,
    randomLevel: MutableState<Int>,
    randomBuyOn: Boolean
) {
    synchronized(this) {
        val emptyIndices = mutableListOf<Int>()
        forEachIndexed { idx, house ->
            if (house.type == -1) {
                emptyIndices.add(idx)
            }
        }

        // With no empty cell nothing is placed; the board-full toast shows only when autoUnlock is
        // set.
        if (emptyIndices.isEmpty()) {
            if (autoUnlock) {
                ToastUtils.show(AppContextHolder.getString(R.string.board_full))
            }
            return@synchronized
        }

        when (chainCount) {
            1 -> {
                val prefs = AppPrefs
                // The price comes from this level's prior buy count, which is raised after each
                // successful buy.
                val price = LevelMath.price(prefs.getLevelBuyCount(activationCount), activationCount)
                // The price may equal the balance, as the buy button allows, and spendBalance may
                // still refuse it.
                if (price <= ActivityTimerState.getBalanceState().value) {
                    val spent = ActivityTimerState.spendBalance(price)
                    if (spent) {
                        // boxStatus 1 leaves the new house locked until updateHouseAt clears it.
                        val randomPosition = emptyIndices.random()
                        this[randomPosition] = this[randomPosition].copy(
                            type = activationCount,
                            boxStatus = 1
                        )
                        HouseSaver.save(this[randomPosition], coroutineScope)
                        prefs.incrementLevelBuyCount(activationCount)

                        if (randomBuyOn) {
                            val lvl = ActivityTimerState.levelState.value
                            // nextInt excludes its upper bound, so the level is drawn from lvl-10
                            // (or 1 when lvl is 10 or less) to lvl-4: lvl 12 gives 2..8, lvl 7
                            // gives 1..3, lvl 5 only 1, and lvl 4 or less gives 1.
                            randomLevel.value = if (lvl > 4) {
                                Random.nextInt(if (lvl > 10) lvl - 10 else 1, lvl - 3)
                            } else {
                                1
                            }
                        }
                        // Runs even when randomBuyOn is off, reading the buy count of whatever
                        // level randomLevel already holds.
                        mainBuyCount.value = prefs.getLevelBuyCount(randomLevel.value)
                        // Incremented after a paid or chain 2 or 3 placement; the chainCount 4
                        // branch leaves it alone.
                        ComposeStateHolder.zeroState.value++

                        val game = GameHolder.game
                        val state = game.gameState.value
                        if (state.isGuiding && (state.guideStep == 3 || state.guideStep == 5)) {
                            game.dispatch(HouseEvent.RefreshView)
                        }
                    } else {
                        ToastUtils.show(AppContextHolder.getString(R.string.balance_not_enough))
                    }
                } else {
                    ToastUtils.show(AppContextHolder.getString(R.string.balance_not_enough))
                }
            }

            // No price, balance or buy count is involved on these paths.
            2, 3 -> {
                val randomPosition = emptyIndices.random()
                this[randomPosition] = this[randomPosition].copy(
                    type = activationCount,
                    boxStatus = 1
                )
                HouseSaver.save(this[randomPosition], coroutineScope)
                ComposeStateHolder.zeroState.value++
                ToastUtils.show(AppContextHolder.getString(R.string.manual_add))
            }

            // boxStatus 2 also counts as locked, but this path shows no toast and leaves zeroState
            // untouched.
            4 -> {
                val randomPosition = emptyIndices.random()
                this[randomPosition] = this[randomPosition].copy(
                    type = activationCount,
                    boxStatus = 2
                )
                HouseSaver.save(this[randomPosition], coroutineScope)
            }
        }
    }
}

/**
 * Playable levels run from 1 to 168 inclusive.
 */
fun isValidType(type: Int): Boolean {
    return type in 1 until 169
}

/**
 * Special types form a separate range, 1001 to 1008 inclusive.
 */
fun Int.isSpecialType(): Boolean {
    return this in 1001 until 1009
}

/**
 * Either status locks a house: it cannot be merged into or swapped with, and updateStatistics
 * skips it.
 */
val House.isLocked: Boolean
    get() = boxStatus == 1 || boxStatus == 2

// Maps a position on the board to the uniqueId of the cell under it, or -1 when outside the grid.
fun findTargetSlot(size: Int, x: Float, y: Float): Int {
    val screenWidth = AppContextHolder.getContext().resources.displayMetrics.widthPixels
    // Slot spacing scales with screen width in the same three tiers by cell count that
    // getHousePosition uses, so the two functions invert each other.
    val (slotHorizontal, slotVertical, rowCount) = when {
        size <= 4 -> Triple(0.22777778f * screenWidth, 0.13333334f * screenWidth, 2)
        size <= 9 -> Triple(0.16111112f * screenWidth, 0.094444446f * screenWidth, 4)
        else -> Triple(0.12611112f * screenWidth, 0.075f * screenWidth, 6)
    }

    // getHousePosition puts cell l at column c = l % 4 and row r = l / 4, along x = c - r and y =
    // c + r, so these rounded quotients recover c - r and c + r.
    val startX = PixelRounding.round(x / slotHorizontal)
    val startY = PixelRounding.round(y / slotVertical)

    // Rows outside 0..rowCount are rejected, and the allowed x spread narrows toward both ends of
    // the diamond: with rowCount 2, startY 0 or 2 admits only startX 0, and startY 1 admits -1..1.
    val cellIdxCorrect = if (startY in 0..rowCount) {
        if (startY < rowCount / 2) startY else rowCount - startY
    } else {
        -1
    }

    if (cellIdxCorrect == -1 || startX !in -cellIdxCorrect..cellIdxCorrect) {
        return -1
    }

    // (startY - startX) / 2 is the row r, and startX + r is the column, so the result is 4r + c:
    // cell 5 gives startX 0 and startY 2, then 5 * 1 + 0 = 5.
    return 5 * ((startY - startX) / 2) + startX
}

/**
 * True when point lies in a box running from 0.022 screen widths left of and above origin to 0.089
 * widths right and 0.161 widths below, edges included; on a 1080 px screen that is x from
 * origin-24 to origin+96 and y from origin-24 to origin+174.
 */
fun isPointInBox(point: Offset, origin: Offset): Boolean {
    val screenWidth = AppContextHolder.getContext().resources.displayMetrics.widthPixels
    val left = origin.x - screenWidth * 0.022222223f
    val right = origin.x + 0.08888889f * screenWidth
    if (point.x !in left..right) return false

    val top = origin.y - 0.022222223f * screenWidth
    val bottom = origin.y + 0.16111112f * screenWidth
    return point.y in top..bottom
}

/**
 * Pixel offset of cell location on the diamond. The depth taken from y is zero when
 * parentWithoutSpacing is set (it wins over the other flag), the inner offset when
 * contentWithoutSpacing is set, and the bottom offset otherwise.
 */
fun getHousePosition(
    location: Int,
    size: Int,
    parentWithoutSpacing: Boolean = false,
    contentWithoutSpacing: Boolean = false
): IntOffset {
    val screenWidth = AppContextHolder.getContext().resources.displayMetrics.widthPixels
    val (slotHorizontal, slotVertical) = when {
        // slotVertical is still a fraction here and is scaled just below, unlike slotHorizontal.
        size <= 4 -> Pair(0.22777778f * screenWidth, 0.13333334f)
        size <= 9 -> Pair(0.16111112f * screenWidth, 0.094444446f)
        else -> Pair(0.12611112f * screenWidth, 0.075f)
    }

    val slotVerticalPx = slotVertical * screenWidth
    // Example with 16 cells on a 1080 px screen, location 6 (column 2, row 1): px = 1 * 136.2 and
    // py = 3 * 81 = 243 before rounding, then the bottom offset of about 45 is taken from y.
    val px = ((location % 4) - (location / 4)) * slotHorizontal
    val py = ((location % 4) + (location / 4)) * slotVerticalPx

    val depth = when {
        parentWithoutSpacing -> 0
        contentWithoutSpacing -> getInnerOffsetPx(size)
        else -> getBottomOffsetPx(size)
    }

    return IntOffset(
        PixelRounding.round(px),
        PixelRounding.round(py) - depth
    )
}

/**
 * Locked houses are drawn with the inner offset, and all others with the bottom offset.
 */
fun Int.getHousePosition(size: Int, isLocked: Boolean): IntOffset =
    getHousePosition(this, size, contentWithoutSpacing = isLocked)

/**
 * Item sizes use the same three tiers by cell count as the layout math: up to 4, up to 9, and
 * more.
 */
fun getItemWidthDp(size: Int): Dp {
    return when {
        size <= 4 -> 114.dp
        size <= 9 -> 75.dp
        else -> 63.dp
    }
}

fun getItemHeightDp(size: Int): Dp {
    return when {
        size <= 4 -> 160.dp
        size <= 9 -> 112.dp
        else -> 88.dp
    }
}

fun getSlotHeightDp(size: Int): Dp {
    return when {
        size <= 4 -> 134.dp
        size <= 9 -> 99.dp
        else -> 90.dp
    }
}

/**
 * Each offset scales a value given on a 360-wide layout to the screen: 28 / 360 * (1080 + 0.5) is
 * about 84 px for a small board on a 1080 px screen.
 */
fun getBottomOffsetPx(size: Int): Int {
    val screenWidth = AppContextHolder.getContext().resources.displayMetrics.widthPixels
    return when {
        size <= 4 -> PixelRounding.round(28 / 360f * (screenWidth + 0.5f))
        size <= 9 -> PixelRounding.round(20 / 360f * (screenWidth + 0.5f))
        else -> PixelRounding.round(15 / 360f * (screenWidth + 0.5f))
    }
}

fun getInnerOffsetPx(size: Int): Int {
    val screenWidth = AppContextHolder.getContext().resources.displayMetrics.widthPixels
    return when {
        size <= 4 -> PixelRounding.round(35 / 360f * (screenWidth + 0.5f))
        size <= 9 -> PixelRounding.round(28 / 360f * (screenWidth + 0.5f))
        else -> PixelRounding.round(23 / 360f * (screenWidth + 0.5f))
    }
}

/**
 * This margin is added to the drag y in checkAndMove before the cell lookup.
 */
fun getTopMarginPx(size: Int): Int {
    val screenWidth = AppContextHolder.getContext().resources.displayMetrics.widthPixels
    return when {
        size <= 4 -> PixelRounding.round(38 / 360f * (screenWidth + 0.5f))
        size <= 9 -> PixelRounding.round(29 / 360f * (screenWidth + 0.5f))
        else -> PixelRounding.round(23 / 360f * (screenWidth + 0.5f))
    }
}

/**
 * Recomputes the extra rate and the income from the board. Every unlocked house of a valid type
 * adds 2^(type-1) * type to a sum and adds its LevelMath income, while special types are collected
 * whether locked or not.
 */
fun MutableList<House>.updateStatistics() {
    synchronized(this) {
        val currentLevel = ActivityTimerState.levelState.value
        // Reference value for one house of the current level, with the exponent capped at 168.
        val maxBonus = 2.0.pow(min(currentLevel, 168) - 1) * currentLevel
        var hasCurrentLevel = false
        var currentMultiplier = 0.0
        var incomeState = 0.0
        val specialLevels = mutableSetOf<Int>()

        for (house in this) {
            if (isValidType(house.type) && !house.isLocked) {
                if (house.type == ActivityTimerState.levelState.value) {
                    hasCurrentLevel = true
                }
                val calculatedMulti = 2.0.pow(if (house.type < 1) 1 else house.type - 1) * house.type
                currentMultiplier += calculatedMulti
                incomeState += LevelMath.income(house.type)
            }
            if (house.type.isSpecialType()) {
                specialLevels.add(house.type)
            }
        }

        // The percent by which the sum exceeds one current-level house. It is computed only when
        // an unlocked house of that level exists, which also keeps maxBonus above zero. Example:
        // level 3 gives maxBonus 2^2 * 3 = 12, and houses 3, 2, 2 sum to 12 + 4 + 4 = 20, so rate
        // = 8 / 12 * 100, about 66.7.
        val rate = if (hasCurrentLevel) {
            (currentMultiplier - maxBonus) / maxBonus * 100
        } else {
            0.0
        }
        // Clamped to 0..100, so a board holding only the current-level house gives 0.
        ActivityTimerState.setExtraRate(
            if (rate < 0.0) 0.0f else if (rate > 100.0) 100.0f else rate.toFloat()
        )
        ActivityTimerState.updateIncome(incomeState)

        // Special bonuses and special merges are refreshed from the collected set after rate and
        // income, inside the same lock.
        ActivityTimerState.applySpecialBonuses(specialLevels)

        HouseMergeUtils.refreshSpecialMerges(this, specialLevels)
    }
}

/** The board rules under the object name that the screens and the merge code call. */
object BoardUtils {
    fun isValidType(type: Int): Boolean = androidx.core.isValidType(type)

    fun isSpecialType(type: Int): Boolean = type.isSpecialType()

    fun isLocked(house: House): Boolean = house.isLocked

    /**
     * Same test as the list extension, but without locking on the list.
     */
    fun hasEmptySlot(houses: List<House>): Boolean = houses.any { it.type == -1 }

    fun updateStatistics(houses: MutableList<House>) = houses.updateStatistics()

    /** Where the house in slot [id] sits on a board of [size] slots; [center] lifts it onto its base. */
    fun houseOffset(id: Int, size: Int = GameHolder.game.houseList.size, center: Boolean = true): IntOffset =
        getHousePosition(id, size, parentWithoutSpacing = !center)
}
