/*
 * Turns planet and building actions into house-generation events posted to the shared game,
 * sometimes after a server purchase. handleAction maps each PlanetAction to a BuildingAction, and
 * onAction sends it to sendEvent, buyWithDiamond or upgrade. Buying and upgrading first check the
 * game board for an empty slot and show a no-space toast instead when none is free. Loading state
 * is kept in a Compose state object exposed read-only as uiState, and a snapshot list holds
 * building ids filled at construction.
 */
package com.talmetix.planetevolution.ui.taskandplanet.planet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.AppContextHolder
import androidx.core.AppPrefs
import androidx.core.ApiClient
import androidx.core.BoardUtils
import androidx.core.BuildingAction
import androidx.core.BuildingCodes
import androidx.core.BuildingState
import androidx.core.GameHolder
import androidx.core.HouseEvent
import androidx.core.PlanetAction
import androidx.core.SettingsFlags
import androidx.core.StateHelper
import androidx.core.ToastUtils

import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class BuildingViewModel @Inject constructor() : BaseViewModel() {

    private val buildingState: MutableState<BuildingState> by lazy {
        mutableStateOf(BuildingState())
    }

    val uiState: State<BuildingState>
        get() = buildingState

    private val buildings: SnapshotStateList<Int> by lazy {
        mutableStateListOf<Int>()
    }
    val buildingsList: List<Int>
        get() = buildings

    init {
        initializeBuildings()
    }

    fun getBuildingIds(): List<Int> = buildingsList

    /**
     * Buy becomes SendEvent with the same type, Reward becomes BuyWithDiamond using the action's
     * data as the entity id, and Place becomes Upgrade.
     */
    fun handleAction(action: PlanetAction) {
        when (action) {
            is PlanetAction.Buy -> onAction(BuildingAction.SendEvent(action.level, action.actionType))
            is PlanetAction.Reward -> onAction(BuildingAction.BuyWithDiamond(action.level, action.data))
            is PlanetAction.Place -> onAction(BuildingAction.Upgrade(action.level))
        }
    }

    fun onAction(action: BuildingAction) {
        when (action) {
            is BuildingAction.SendEvent -> sendEvent(action.level, action.eventType)
            is BuildingAction.BuyWithDiamond -> buyWithDiamond(action.level, action.entityId)
            is BuildingAction.Upgrade -> upgrade(action.level)
        }
    }

    /**
     * Clearing first means a repeat call still leaves exactly 168 ids, 1 through 168, instead of
     * appending duplicates.
     */
    fun initializeBuildings() {
        val indices = (1..168).toList()
        buildings.clear()
        buildings.addAll(indices)
    }

    private fun sendEvent(level: Int, eventType: Int) {
        val event = HouseEvent.GenerateHouse(
            eventLevel = level,
            isClick = true,
            eventType = eventType
        )
        // Every event built here is flagged as a click, so callers differ only by level and event
        // type.
        GameHolder.instance.game.post(event)
    }

    /**
     * StateHelper applies the copy to buildingState, so only isLoading changes and other fields of
     * the current state are kept.
     */
    private fun setLoading(isLoading: Boolean) {
        StateHelper.updateState(buildingState) { copy(isLoading = isLoading) }
    }

    fun buyWithDiamond(level: Int, entityId: Int) {
        if (!BoardUtils.hasEmptySlot(GameHolder.instance.game.boardSlots)) {
            ToastUtils.show(AppContextHolder.getString(R.string.no_space))
            return
        }
        // Loading is set on start and cleared on both success and error; on success the event is
        // posted with type 2 before the returned assets are stored, and a null response passes
        // null assets.
        launch(
            onStart = { setLoading(true) },
            request = {
                ApiClient.instance
                    .buildingApi()
                    .buyBuilding(
                        path = BuildingCodes.instance.toKey(entityId),
                        map = getRequestMap()
                    )
                    .apiResult()
                    .data
            },
            onSuccess = { response ->
                setLoading(false)
                sendEvent(
                    level = level,
                    eventType = 2
                )
                SettingsFlags.assets.setAssets(response?.assetsVO)
            },
            error = { _ -> setLoading(false) }
        )

    }

    fun upgrade(level: Int) {
        if (!BoardUtils.hasEmptySlot(GameHolder.instance.game.boardSlots)) {
            ToastUtils.show(AppContextHolder.getString(R.string.no_space))
            return
        }
        // Bumps the per-level unlock counter by one before posting, so a stored 2 for this level
        // becomes 3.
        AppPrefs.instance.apply {
            val progress = getLevelVideoUnlock(level)
            setLevelVideoUnlock(level, progress + 1)
        }
        sendEvent(
            eventType = 3,
            level = level
        )
    }
}
