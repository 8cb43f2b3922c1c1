/*
 * Finds and performs special merges: a group of four houses, looked up by uniqueId from a fixed
 * group table, qualifies when its sorted types equal a row of the requirement table and that row's
 * special id is open at the player's level and not yet owned. refreshSpecialMerges works out the
 * open specials, and collectMergeCandidates posts the matching group and row pairs as
 * UpdateSpecial. applySpecialMerge rechecks one pair, rewrites and saves the houses, then
 * refreshes. Every entry point locks the houses list, and because JVM monitors are reentrant the
 * nested calls do not block.
 */
package androidx.core

import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt
import com.talmetix.planetevolution.config.bean.House
import kotlinx.coroutines.CoroutineScope

/**
 * Detects available special merges, applies them, and refreshes merge state.
 */
object HouseMergeUtils {
    /** Returns the special item id for a merge index. */
    fun specialIdFor(index: Int): Int {
        // Indices 0 to 6 give 1001 to 1007; every other value, negatives included, gives 1008, so
        // the eight requirement rows map to 1001 to 1008 by position.
        return when (index) {
            0 -> 1001
            1 -> 1002
            2 -> 1003
            3 -> 1004
            4 -> 1005
            5 -> 1006
            6 -> 1007
            else -> 1008
        }
    }

    /** Returns the label text for a special merge item. */
    fun labelFor(specialId: Int): String {
        // Ids 1002 to 1008 each pick their own resource; 1001 and unknown ids share the default.
        val labelRes = when (specialId) {
            1002 -> 2131689491
            1003 -> 2131689492
            1004 -> 2131689493
            1005 -> 2131689494
            1006 -> 2131689495
            1007 -> 2131689496
            1008 -> 2131689497
            else -> 2131689490
        }
        return AppContextHolder.getString(labelRes)
    }

    /** Returns the scale factor for a special merge item. */
    fun scaleFor(specialId: Int): Float {
        // The scale rises 0.02 per id from 0.1 at 1001, so 1005 gives 0.18; unknown ids get 0.1.
        return when (specialId) {
            1001 -> 0.1f
            1002 -> 0.12f
            1003 -> 0.14f
            1004 -> 0.16f
            1005 -> 0.18f
            1006 -> 0.2f
            1007 -> 0.22f
            1008 -> 0.24f
            else -> 0.1f
        }
    }

    /** Returns the ordered merge requirement list for special building types. */
    fun buildMergeRequirements(): List<List<Int>> {
        // Row i is the requirement for specialIdFor(i) and must stay ascending, since it is
        // compared with a sorted type list.
        return mutableListOf(
            listOf(4, 4, 4, 4),
            listOf(10, 10, 10, 10),
            listOf(14, 14, 15, 15),
            listOf(20, 20, 20, 20),
            listOf(24, 24, 25, 25),
            listOf(30, 30, 30, 30),
            listOf(34, 34, 34, 34),
            listOf(44, 44, 44, 44)
        )
    }

    /** Collects the special types present on the board and publishes them. */
    fun collectOwnedTypes(houses: MutableList<House>): Set<Int> {
        synchronized(houses) {
            val found = mutableSetOf<Int>()
            houses.forEach { house ->
                if (BoardUtils.isSpecialType(house.type)) {
                    found.add(house.type)
                }
            }
            // Bonuses and statistics are updated on every call, including the one made after each
            // merge attempt.
            ActivityTimerState.applySpecialBonuses(found)
            BoardUtils.updateStatistics(houses)
            return found
        }
    }

    /** Computes the offset used to render a building at a given index. */
    fun computeHouseOffset(index: Int): IntOffset {
        // Three tiles per row. The tile steps are 52/360 and 31/360 of screen width: at 1080 px,
        // index 4 (col 1, row 1) gives x 0 and y 186 minus about 90, before rounding.
        val col = index % 3
        val row = index / 3
        val screenWidth = AppContextHolder.getActivityContext().resources.displayMetrics.widthPixels
        val tileWidth = 0.14444445f * screenWidth
        val tileHeight = 0.08611111f * screenWidth

        // x follows col minus row and y follows col plus row, so the layout is diagonal: indices 1
        // and 3 both have col plus row 1 and sit at the same y, one tile width to the right and to
        // the left.
        return IntOffset(
            x = ((col - row) * tileWidth).roundToInt(),
            y = ((col + row) * tileHeight).roundToInt() - (30 / 360.0f * (screenWidth + 0.5f)).roundToInt()
        )
    }

    /** Applies a special merge when all requirements are satisfied. */
    fun applySpecialMerge(
        houses: MutableList<House>,
        scope: CoroutineScope,
        merge: SpecialItem
    ) {
        synchronized(houses) {
            // The indices come from a SpecialItem as built by collectMergeCandidates and point
            // into fresh copies of the same two tables.
            val target = buildSpecialMergeGroups()[merge.groupIndex]
            val required = buildMergeRequirements()[merge.specialIndex]
            val placedOnBoard = mutableListOf<MergeCandidate>()

            val countingBoard = mutableListOf<Int>()
            for (uniqueId in target) {
                // Group entries are uniqueIds, not positions; an id with no house is skipped,
                // leaving the list too short to equal any four-entry requirement.
                val boardIndex = houses.indexOfLast { it.uniqueId == uniqueId }
                if (boardIndex != -1) {
                    placedOnBoard.add(MergeCandidate(uniqueId, boardIndex))
                    // A locked house counts as -1, which no requirement contains, so it blocks the
                    // merge.
                    countingBoard.add(if (BoardUtils.isLocked(houses[boardIndex])) -1 else houses[boardIndex].type)
                }
            }

            // Matched as collectMergeCandidates does: the group's sorted types must equal the
            // requirement, so a group that changed since detection is not merged.
            if (required == countingBoard.sorted()) {
                // The sort is reached only with at least two candidates.
                if (placedOnBoard.size > 1) {
                    // Sorting by uniqueId makes the house with the largest uniqueId the last one,
                    // which receives the special.
                    placedOnBoard.sortWith { current, next ->
                        compareValues(current.uniqueId, next.uniqueId)
                    }
                }

                placedOnBoard.listIterator().let { iterator ->
                    while (iterator.hasNext()) {
                        val mergeTarget = iterator.next()
                        // All candidates but the last become type -1: for group 0, 1, 4, 5 the
                        // houses with ids 0, 1 and 4 are cleared and id 5 gets the special. Each
                        // changed house is passed to HouseSaver.save.
                        if (iterator.hasNext()) {
                            houses[mergeTarget.index] = houses[mergeTarget.index].copy(
                                type = -1,
                                isMerged = false
                            )
                            HouseSaver.save(houses[mergeTarget.index], scope)
                        } else {
                            houses[mergeTarget.index] = houses[mergeTarget.index].copy(
                                type = specialIdFor(merge.specialIndex),
                                isMerged = false
                            )
                            HouseSaver.save(houses[mergeTarget.index], scope)
                        }
                    }
                }

                GameHolder.getInstance().post(
                    HouseEvent.ShowBuildingUpdate(
                        true,
                        specialIdFor(merge.specialIndex)
                    )
                )
            }

            // This runs even when the check failed, recomputing owned types and republishing
            // candidates.
            refreshSpecialMerges(houses, collectOwnedTypes(houses))
        }
    }

    /** Refreshes available special merges for the current houses and owned types. */
    fun refreshSpecialMerges(
        houses: MutableList<House>,
        ownedTypes: Set<Int>
    ) {
        synchronized(houses) {
            val level = ActivityTimerState.levelState.value
            // R.array.special
            val specialTypes = AppContextHolder.getActivityContext().resources.getIntArray(2130903040)
            // Each five levels from 10 to 40 opens one more entry and 50 gives 8; level 27 gives
            // 4, so only the first four array entries count.
            val levelIndex = when {
                level >= 50 -> 8
                level >= 40 -> 7
                level >= 35 -> 6
                level >= 30 -> 5
                level >= 25 -> 4
                level >= 20 -> 3
                level >= 15 -> 2
                level >= 10 -> 1
                else -> 0
            }
            // Owned types are removed, so a special already on the board is not offered.
            val availableSpecials = specialTypes.take(levelIndex) - ownedTypes

            if (availableSpecials.isNotEmpty()) {
                ComposeStateHolder.booleanState.value = true

                when {
                    // Larger boards take more groups: 16+ gives 9, 15 gives 8, 14 gives
                    // 7, 12 or 13 gives 6, 11 gives 5.
                    houses.size >= 16 -> {
                        // Fewer than 11 houses matches no branch: the flag is still set true but
                        // no list is posted.
                        collectMergeCandidates(
                            houses,
                            buildSpecialMergeGroups().take(9),
                            availableSpecials
                        )
                    }
                    houses.size >= 15 -> {
                        collectMergeCandidates(
                            houses,
                            buildSpecialMergeGroups().take(8),
                            availableSpecials
                        )
                    }
                    houses.size >= 14 -> {
                        collectMergeCandidates(
                            houses,
                            buildSpecialMergeGroups().take(7),
                            availableSpecials
                        )
                    }
                    houses.size >= 12 -> {
                        collectMergeCandidates(
                            houses,
                            buildSpecialMergeGroups().take(6),
                            availableSpecials
                        )
                    }
                    houses.size >= 11 -> {
                        collectMergeCandidates(
                            houses,
                            buildSpecialMergeGroups().take(5),
                            availableSpecials
                        )
                    }
                }
            } else {
                // With nothing open, an empty list is posted.
                ComposeStateHolder.booleanState.value = false
                GameHolder.getInstance()
                    .post(HouseEvent.UpdateSpecial(emptyList()))
            }
        }
    }

    fun collectMergeCandidates(
        houses: MutableList<House>,
        groups: List<List<Int>>,
        availableSpecials: List<Int>
    ) {
        synchronized(houses) {
            val groupIter = groups.withIndex().iterator()
            val mergeRequirements = buildMergeRequirements()
            val specials = mutableListOf<SpecialItem>()

            while (groupIter.hasNext()) {
                val group = groupIter.next()
                val typeList = mutableListOf<Int>()

                for (uniqueId in group.value) {
                    val house = houses.firstOrNull { it.uniqueId == uniqueId }
                    if (house != null) {
                        typeList.add(if (BoardUtils.isLocked(house)) -1 else house.type)
                    }
                }

                val requirementIter = mergeRequirements.listIterator()
                while (requirementIter.hasNext()) {
                    val specialIndex = requirementIter.nextIndex()
                    val requirements = requirementIter.next()
                    // Rows are distinct, so a group matches at most one; it is kept only if that
                    // row's special is open. Types 15, 14, 15, 14 sort to 14, 14, 15, 15 and match
                    // row 2, giving 1003.
                    if (requirements == typeList.sorted() &&
                        availableSpecials.contains(specialIdFor(specialIndex))) {
                        specials.add(SpecialItem(group.index, specialIndex))
                    }
                }
            }

            // The full list is posted once per call, even when empty.
            GameHolder.getInstance()
                .post(HouseEvent.UpdateSpecial(specials))
        }
    }

    fun buildSpecialMergeGroups(): List<List<Int>> {
        // Each entry lists four uniqueIds; neighbouring groups share ids, so one house can appear
        // in several offered merges.
        return mutableListOf(
            listOf(0, 1, 4, 5),
            listOf(1, 2, 5, 6),
            listOf(2, 3, 6, 7),
            listOf(4, 5, 8, 9),
            listOf(5, 6, 9, 10),
            listOf(6, 7, 10, 11),
            listOf(8, 9, 12, 13),
            listOf(9, 10, 13, 14),
            listOf(10, 11, 14, 15)
        )
    }
}
