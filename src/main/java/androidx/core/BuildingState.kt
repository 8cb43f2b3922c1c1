package androidx.core

/**
 * The building catalogue's state: only whether a purchase request is running.
 */
data class BuildingState(val isLoading: Boolean = false)
