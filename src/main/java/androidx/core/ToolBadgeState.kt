package androidx.core

import androidx.compose.runtime.mutableStateOf

/** The bottom bar's badge states: a version counter that forces a redraw and the building dot. */
object ToolBadgeState {
    private val version = mutableStateOf(0)
    private val buildingBadge = mutableStateOf(false)

    fun getVersionState() = version

    fun getBuildingBadgeState() = buildingBadge
}
