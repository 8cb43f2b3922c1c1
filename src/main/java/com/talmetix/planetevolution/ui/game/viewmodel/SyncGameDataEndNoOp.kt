/*
 * End callback for a game data sync that ignores the ApiError it receives.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.ApiError

class SyncGameDataEndNoOp : suspend (ApiError) -> Unit {
    override suspend fun invoke(result: ApiError) {
    }
}
