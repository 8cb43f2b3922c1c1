package androidx.core

/**
 * The board's game state in MGameViewModel: the loading flag, the recycle box position (a packed
 * Offset), the recycle payout, the highlighted type while dragging (-2 for none), the offline bill,
 * the tutorial (guiding flag and step) and the shop-tip flag. The copies in ui/game/viewmodel pass
 * a mask to [b] whose set bits keep the current field.
 */
data class dl(
    val isRunning: Boolean = true,
    val timestamp: Long = 0L,
    val recycleState: RecycleState? = null,
    val highlightType: Int = -2,
    val isTimerRunning: Boolean = false,
    val remainingTime: Long = 0L,
    val isPlanetOpen: Boolean = false,
    val activePlanet: Int = 0,
    val isEnabled: Boolean = true,
) {
    val isGuiding: Boolean get() = isPlanetOpen
    val guideStep: Int get() = activePlanet

    fun i(): Int = activePlanet
    fun isPaused(): Boolean = isRunning
    fun currentStep(): Int = activePlanet
    fun isActive(): Boolean = isPlanetOpen
    fun isFinished(): Boolean = activePlanet > 12
    fun shopTipsVisible(): Boolean = isEnabled

    companion object {
        @JvmStatic
        fun b(
            s: dl, isRunning: Boolean, timestamp: Long, recycleState: RecycleState?, highlightType: Int, isTimerRunning: Boolean,
            remainingTime: Long, isPlanetOpen: Boolean, activePlanet: Int, isEnabled: Boolean, mask: Int, marker: Any?,
        ): dl = dl(
            if (mask and 1 != 0) s.isRunning else isRunning,
            if (mask and 2 != 0) s.timestamp else timestamp,
            if (mask and 4 != 0) s.recycleState else recycleState,
            if (mask and 8 != 0) s.highlightType else highlightType,
            if (mask and 16 != 0) s.isTimerRunning else isTimerRunning,
            if (mask and 32 != 0) s.remainingTime else remainingTime,
            if (mask and 64 != 0) s.isPlanetOpen else isPlanetOpen,
            if (mask and 128 != 0) s.activePlanet else activePlanet,
            if (mask and 256 != 0) s.isEnabled else isEnabled,
        )
    }
}

/** The tutorial overlay reads the game state itself. */
typealias TutorialViewState = dl
