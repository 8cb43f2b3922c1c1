/*
 * Maps a reached level to its effect on MGameViewModel: level 3 applies a reward, levels 4 to 6
 * and 9 to 15 each update one planet, and any other level sets level state only when it is above
 * the server's highest level.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.AppPrefs

class LevelEventDispatcher(private val viewModel: MGameViewModel) : (Int) -> Unit {
    override fun invoke(level: Int) {
        when (level) {
            3 -> {
                viewModel.applyLevelReward(level)
            }

            4 -> {
                // Levels 4, 5 and 6 map to planets 8, 9 and 10.
                viewModel.updatePlanet(8, level)
            }

            5 -> {
                viewModel.updatePlanet(9, level)
            }

            6 -> {
                viewModel.updatePlanet(10, level)
            }

            // Levels 9 and 10 map to lower planets 3 and 7, while levels 11 to 15 pass the same
            // number as both planet and level.
            9 -> {
                viewModel.updatePlanet(3, level)
            }

            10 -> {
                viewModel.updatePlanet(7, level)
            }

            11 -> {
                viewModel.updatePlanet(11, level)
            }

            12 -> {
                viewModel.updatePlanet(12, level)
            }

            13 -> {
                viewModel.updatePlanet(13, level)
            }

            14 -> {
                viewModel.updatePlanet(14, level)
            }

            15 -> {
                viewModel.updatePlanet(15, level)
            }

            else -> {
                // Other levels, such as 7 or 16, change state only above the server's highest level.
                if (level > AppPrefs.currentServerHighestLevel) {
                    viewModel.setLevelState(true, level, false)
                }
            }
        }
    }
}
