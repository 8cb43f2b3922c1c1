package androidx.core

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.delay

class DelayedContentRevealTask(
    private val map: SnapshotStateMap<String, Boolean>
) {

    /**
     * Reveals the title after 300 ms, then the content after another 200 ms.
     */
    suspend fun step() {
        // The delays run one after the other. Content is set 500 ms after start, always after the
        // title.
        delay(300L)

        map["title"] = true

        delay(200L)

        map["content"] = true
    }
}
