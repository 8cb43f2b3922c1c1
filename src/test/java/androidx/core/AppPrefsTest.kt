/*
 * Checks AppPrefs counters under Robolectric, with ActivityTimerState's saved millis standing in
 * for the server clock. Each test starts from reset process state.
 */
package androidx.core

import com.talmetix.planetevolution.CoreTestKit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.ZoneOffset
import java.time.ZonedDateTime

/** AppPrefs' counting rules. */
@RunWith(RobolectricTestRunner::class)
class AppPrefsTest {
    /**
     * Resets counters and prefs, so each count below starts from zero.
     */
    @Before
    fun setUp() = CoreTestKit.resetProcessState()

    @Test
    fun dailyMergeCountIsKeptPerGmt8DayOfTheServerClock() {
        // 23:59 and 00:01 in GMT+8 fall on one UTC day (1 March) but on two GMT+8 days.
        val lateDay1 = ZonedDateTime.of(2024, 3, 1, 23, 59, 0, 0, ZoneOffset.ofHours(8)).toInstant().toEpochMilli()
        ActivityTimerState.setSavedMillis(lateDay1)
        AppPrefs.incrementDailyMergeCount()
        AppPrefs.incrementDailyMergeCount()
        assertEquals(2, AppPrefs.getDailyMergeCount())

        // Two minutes later it is 00:01 of the next GMT+8 day, so the count starts again at 0.
        ActivityTimerState.setSavedMillis(lateDay1 + 2 * 60_000)
        assertEquals(0, AppPrefs.getDailyMergeCount())
        AppPrefs.incrementDailyMergeCount()
        assertEquals(1, AppPrefs.getDailyMergeCount())

        // Going back to the first day shows 2 again, so each day keeps its own count rather than
        // being wiped.
        ActivityTimerState.setSavedMillis(lateDay1)
        assertEquals(2, AppPrefs.getDailyMergeCount())
    }

    @Test
    fun everyThirdUpdateCloseShowsTheInterstitial() {
        // Six calls in a row: only the third and the sixth are true.
        assertEquals(listOf(false, false, true, false, false, true), List(6) { GameData.isInterstitialEnabled() })
    }
}
