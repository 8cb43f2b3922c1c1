package com.talmetix.planetevolution.ui.main

import androidx.core.GameAction
import androidx.core.GameViewModel
import androidx.core.hl
import com.talmetix.planetevolution.ui.DialogsServerTest
import com.talmetix.planetevolution.ui.giftbox.viewmodel.GiftBoxViewModel
import com.talmetix.planetevolution.ui.main.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J32: a reward lands in AppViewModel's success, the popup shows it, and its button closes it. */
@RunWith(RobolectricTestRunner::class)
class RewardPopupTest : DialogsServerTest() {
    @Test
    fun aRewardShowsThePopupUntilItIsClosed() {
        GiftBoxViewModel().handleAction(hl.d(MainViewModel()))
        waitUntil { popup() != null }
        assertEquals(GameViewModel.Reward(1, 250), GameViewModel.getInstance().rewardState.value)
        GameViewModel.getInstance().dispatch(GameAction.DismissDialog)
        assertNull(popup())
        assertNull(GameViewModel.getInstance().rewardState.value)
    }
}
