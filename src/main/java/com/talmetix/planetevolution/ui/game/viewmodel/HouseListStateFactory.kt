package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talmetix.planetevolution.config.bean.House

object HouseListStateFactory : () -> SnapshotStateList<House> {
    /**
     * Starts empty; Compose observes adds and removes for recomposition.
     */
    override fun invoke() = mutableStateListOf<House>()
}
