/*
 * Builds a new empty snapshot list of SpecialItem, so Compose readers recompose when items are
 * added or removed.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.SpecialItem

object EventListStateFactory : () -> SnapshotStateList<SpecialItem> {
    override fun invoke() = mutableStateListOf<SpecialItem>()
}
