package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.s70

object EventListStateFactory : () -> SnapshotStateList<s70> {
    /**
     * Fresh empty observable list per call; callers never share one instance.
     */
    override fun invoke() = mutableStateListOf<s70>()
}
