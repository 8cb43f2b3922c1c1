package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.k2

class SyncGameDataEndNoOp : suspend (k2) -> Unit {
    /**
     * The result is ignored; completion triggers no state change from here.
     */
    override suspend fun invoke(result: k2) {
    }
}
