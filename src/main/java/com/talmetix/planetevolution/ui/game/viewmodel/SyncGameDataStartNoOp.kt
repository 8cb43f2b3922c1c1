/*
 * Start callback for a game data sync that does nothing with its argument.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

class SyncGameDataStartNoOp : suspend (Void?) -> Unit {
    override suspend fun invoke(v: Void?) {
    }
}
