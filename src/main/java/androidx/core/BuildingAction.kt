package androidx.core

/**
 * The building catalogue's actions on BuildingViewModel.
 */
sealed class BuildingAction {
    /** Places a house of [level] on the board; [eventType] is the GenerateHouse use type (1 = bought with coins). */
    data class SendEvent(val level: Int, val eventType: Int) : BuildingAction()

    /** Buys a house of [level] from the server with diamonds; [entityId] picks the price. */
    data class BuyWithDiamond(val level: Int, val entityId: Int) : BuildingAction()

    /** Places a house of [level] unlocked by video and counts the unlock. */
    data class Upgrade(val level: Int) : BuildingAction()
}
