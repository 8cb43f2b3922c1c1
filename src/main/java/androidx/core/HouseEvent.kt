/*
 * Sealed set of house-screen events: parameterless events are singleton objects and the rest are
 * data classes, so a when over HouseEvent can be exhaustive without an else branch.
 */
package androidx.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

sealed class HouseEvent {

    data class HandleDragStart(val index: Int) : HouseEvent()

    /**
     * Carries the MutableState translations themselves, so a handler can write the dragged item's
     * new position straight into state the sender also reads.
     */
    data class CheckAndMove(
        val index: Int,
        val offset: Offset,
        val position: Offset,
        val translationX: MutableState<Float>,
        val translationY: MutableState<Float>
    ) : HouseEvent()

    object ClearSelection : HouseEvent()
    /**
     * isRandom defaults to false, so senders that omit it get a non-random event with only level,
     * click and type set.
     */
    data class GenerateHouse(
        val eventLevel: Int,
        val isClick: Boolean,
        val eventType: Int,
        val isRandom: Boolean = false
    ) : HouseEvent()

    data class BoxClick(val index: Int) : HouseEvent()
    data class RecyclePosition(val intOffset: Offset) : HouseEvent()
    data class UpdateSpecial(val special: List<SpecialItem>) : HouseEvent()
    data class MergeSpecial(val special: SpecialItem) : HouseEvent()
    data class ShowBuildingUpdate(val isShow: Boolean, val type: Int) : HouseEvent()
    data class ShowOfflineBill(val isShow: Boolean, val time: Long) : HouseEvent()
    data class LevelUpReward(val level: Int) : HouseEvent()
    object CancelAction : HouseEvent()
    object ConfirmAction : HouseEvent()
    object CloseDialog : HouseEvent()
    object OpenMenu : HouseEvent()
    object RefreshView : HouseEvent()
    object ExitScreen : HouseEvent()
    data class UpdateHighestLevel(val level: Int) : HouseEvent()
    /**
     * The type admits null, so handlers must treat a missing recycle state as a valid case.
     */
    data class ChangeRecycleState(val recycleState: RecycleState?) : HouseEvent()
    object NextGuideStep : HouseEvent()
    data class Spin(val isSpinning: Boolean, val prizeId: Int) : HouseEvent()
    object Reset : HouseEvent()
}
