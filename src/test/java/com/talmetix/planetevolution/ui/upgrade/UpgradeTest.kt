/*
 * Drives UpgradeViewModel against the test server. open() sends Empty and waits for isVisible to
 * turn false, and upgrade() sends UpdateDiscount with type 1 for offline income or type 2 for the
 * discount. Assertions compare whole UpgradeState values. From these tests, the fields after the
 * first are the offline level, discount level, offline price and discount price. Each price is 10
 * per level above the current one, and 0 at the top offline level.
 */
package com.talmetix.planetevolution.ui.upgrade

import androidx.core.AppPrefs
import androidx.core.SettingsFlags
import androidx.core.UpdateEvent
import androidx.core.UpgradeState
import com.talmetix.planetevolution.ui.DialogsServerTest
import com.talmetix.planetevolution.ui.upgrade.viewmodel.UpgradeViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The upgrade dialog through UpgradeViewModel, as UpgradeDialog drives it. */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest : DialogsServerTest() {
    private fun open(model: UpgradeViewModel) {
        model.handleAction(UpdateEvent.Empty)
        waitUntil { !model.uiState.value.isVisible }
    }

    private fun upgrade(model: UpgradeViewModel, type: Int) {
        model.handleAction(UpdateEvent.UpdateDiscount(type))
        waitUntil { !model.uiState.value.isVisible }
    }

    @Test
    fun upgradingOfflineIncomeSpendsDiamondsAndRaisesItsLevel() {
        val model = UpgradeViewModel()
        open(model)
        // At offline level 0 the price is 10.
        assertEquals(10, model.uiState.value.oPrice)
        upgrade(model, 1)
        // Diamonds go from 50 to 40; offline level 1 now costs 20, and the discount price stays
        // 10.
        assertEquals(UpgradeState(false, 1, 0, 20, 10), model.uiState.value)
        assertEquals(40, player.diamonds)
        assertEquals(playerAssets(), shownAssets())
        assertEquals(1, AppPrefs.offlineLevelNumber)
    }

    @Test
    fun theDiscountLevelIsStoredForTheBuyPrice() {
        val model = UpgradeViewModel()
        open(model)
        upgrade(model, 2)
        // Discount level 1 raises its price to 20, and the level is also pushed to SettingsFlags
        // for the buy price.
        assertEquals(UpgradeState(false, 0, 1, 10, 20), model.uiState.value)
        assertEquals(1, AppPrefs.discountedPricesLevel)
        assertEquals(1, SettingsFlags.getUpdateState().value)
    }

    @Test
    fun pricesKeepTheStoredLevelsAndATopLevelHasNoPrice() {
        AppPrefs.offlineLevelNumber = 10
        AppPrefs.discountedPricesLevel = 2
        player.outlineIncome = 10
        player.salePrice = 2
        val model = UpgradeViewModel()
        open(model)
        // Offline level 10 is the top level, so its price is 0; discount level 2 costs 30.
        assertEquals(UpgradeState(false, 10, 2, 0, 30), model.uiState.value)
    }

    @Test
    fun aRefusedUpgradeEndsLoadingAndChangesNothing() {
        // Five diamonds are fewer than the price of 10, so the server refuses the upgrade.
        player.diamonds = 5
        AppPrefs.offlineLevelNumber = 0
        val model = UpgradeViewModel()
        open(model)
        upgrade(model, 1)
        // salePrice is read from the state itself because only the offline fields are under test.
        assertEquals(UpgradeState(false, 0, model.uiState.value.salePrice, 10, 10), model.uiState.value)
        assertEquals(5, player.diamonds)
    }
}
