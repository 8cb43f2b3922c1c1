package androidx.core

/**
 * The catalogue rows' buttons (NormalPlanetUi): buy with coins, buy with diamonds, place a video-unlocked house.
 */
sealed class PlanetAction {
    data class Buy(val level: Int, val actionType: Int) : PlanetAction()
    data class Reward(val level: Int, val data: Int) : PlanetAction()
    data class Place(val level: Int) : PlanetAction()
}
