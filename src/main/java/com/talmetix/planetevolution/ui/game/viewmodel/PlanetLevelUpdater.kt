/*
 * Same as ActivePlanetUpdater except that planet 12 stays closed, so only planets 1 to 8 set
 * isPlanetOpen.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl

class PlanetLevelUpdater(private val planet: Int) : (dl) -> dl {
    override fun invoke(state: dl): dl {
        return state.copy(
            isPlanetOpen = (planet in 1..8),
            activePlanet = planet
        )
    }
}
