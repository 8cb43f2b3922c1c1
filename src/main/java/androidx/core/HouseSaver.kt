package androidx.core

import com.talmetix.planetevolution.config.bean.House
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.litepal.LitePal

/**
 * Stores a board slot through LitePal off the main thread. A house is a new copy after every
 * change, so the slot's old row (same uniqueId) is replaced rather than a second row added. The
 * writes run one at a time in the order they were asked for.
 */
object HouseSaver {
    private val writer = Dispatchers.IO.limitedParallelism(1)

    fun save(house: House, scope: CoroutineScope) {
        scope.launch(writer) {
            LitePal.deleteAll(House::class.java, "uniqueId = ?", house.uniqueId.toString())
            house.save()
        }
    }
}
