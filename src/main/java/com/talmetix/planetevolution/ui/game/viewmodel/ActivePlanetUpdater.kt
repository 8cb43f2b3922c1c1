/*
 * Sets activePlanet and marks isPlanetOpen for planets 1 to 8 or 12, so planet 9 stays closed.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl

class ActivePlanetUpdater(private val planet: Int) : (dl) -> dl {
    override fun invoke(state: dl): dl {
        return state.copy(
            isPlanetOpen = planet in 1..8 || planet == 12,
            activePlanet = planet
        )
    }
}
