package androidx.core

import androidx.compose.runtime.Composable

/** Global overlay: the building-upgrade panel, shown while its state says so. */
object g5 {
    @Composable
    fun a() = BuildingUpdateScreen()
}
