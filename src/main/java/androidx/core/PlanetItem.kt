package androidx.core

import com.talmetix.planetevolution.R

/** A special building in the catalogue: its type (1001..1008) and the level that unlocks it. */
data class PlanetItem(val id: Int, val unlockLevel: Int)

/** The special-building catalogue, in the order of R.array.special and of the merge requirements. */
object PlanetListProvider {
    /** Levels at which HouseMergeUtils.refreshSpecialMerges makes each special available. */
    private val unlockLevels = listOf(10, 15, 20, 25, 30, 35, 40, 50)

    fun loadItems(): List<PlanetItem> =
        AppContextHolder.getContext().resources.getIntArray(R.array.special).take(unlockLevels.size)
            .mapIndexed { index, id -> PlanetItem(id, unlockLevels[index]) }
}
