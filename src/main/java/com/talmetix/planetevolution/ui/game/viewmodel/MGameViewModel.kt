/*
 * Holds the merge board's state for Compose. The state is a snapshot list of houses, a list of
 * special items, and several observable holders that the screen reads through read-only getters.
 * Gestures and timer callbacks arrive as HouseEvent or GameAction values and are routed through
 * dispatch to handlers. Many of those handlers launch a coroutine in viewModelScope, then change
 * the house list or apply an updater object to one of the holders. The board is loaded from local
 * storage when the session reports it synced, or from the server as an encrypted payload that is
 * decrypted, restored and saved locally; startSyncGameData encrypts current progress and uploads
 * it the other way.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.core.AppContextHolder
import androidx.core.GameAction
import androidx.core.HouseEvent
import androidx.core.HouseMergeUtils
import androidx.core.HouseSaver
import androidx.core.NoticeBus
import androidx.core.NoticeEvent
import androidx.core.ToastUtils
import androidx.core.UserSession
import androidx.core.ActivityTimerState
import androidx.core.applyBuy
import androidx.core.checkAndMove
import androidx.core.dl
import androidx.core.h5
import androidx.core.RecycleState
import androidx.core.Crypto
import androidx.core.AppPrefs
import androidx.core.pe
import androidx.core.SpecialItem
import androidx.core.KeyHolder
import androidx.core.update
import androidx.core.updateHouseAt
import androidx.core.updateStatistics
import androidx.core.SettingsFlags
import androidx.core.JsonUtil
import androidx.core.y20
import androidx.lifecycle.viewModelScope
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import com.talmetix.planetevolution.config.bean.House
import com.talmetix.planetevolution.config.bean.sync.GameSyncBean
import com.talmetix.planetevolution.http.bean.game.GameDataBean
import com.talmetix.planetevolution.http.bean.levelup.LevelUpBean
import com.talmetix.planetevolution.http.bean.levelup.LevelUpDoubleBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.litepal.LitePal
import java.util.ArrayList
import kotlin.random.Random

class MGameViewModel : BaseViewModel() {
    /**
     * Backing list for the board; every add, clear and extension call (applyBuy, checkAndMove,
     * updateHouseAt) changes this list, so Compose redraws from it.
     */
    internal val houses: SnapshotStateList<House> by lazy { mutableStateListOf() }
    private val specials: SnapshotStateList<SpecialItem> by lazy { mutableStateListOf() }
    /**
     * Internal rather than private, like houses, so other code in the module can write to it
     * directly.
     */
    internal val gameStateHolder: MutableState<dl> by lazy { mutableStateOf(dl()) }
    private val uiStateHolder: MutableState<h5> by lazy { mutableStateOf(h5()) }
    /**
     * Starts at 1 and is replaced by updateLevelState. It is handed to applyBuy together with
     * counterStateHolder so a purchase can change both.
     */
    private val levelStateHolder: MutableState<Int> by lazy { mutableStateOf(1) }
    /**
     * Buy count stored in AppPrefs for the level currently held in levelStateHolder.
     */
    private val counterStateHolder: MutableState<Int> by lazy { mutableStateOf(0) }

    /**
     * Read-only views over the private holders, so the UI can observe them but only this class
     * changes them.
     */
    val gameState: State<dl>
        get() = gameStateHolder
    val houseList: List<House>
        get() = houses
    val counterState: State<Int>
        get() = counterStateHolder
    val levelState: State<Int>
        get() = levelStateHolder
    val specialList: List<SpecialItem>
        get() = specials
    val uiState: State<h5>
        get() = uiStateHolder

    /**
     * initGameData runs before updateLevelState, so the board load is started and levelState and
     * counterState hold values before the screen first reads them.
     */
    init {
        initGameData()
        updateLevelState(ActivityTimerState.levelState.value)
    }

    fun getLevelUpDoubleReward() {
        // Nothing is requested when this returns null.
        val levelUpBean = uiState.value.c()
        if (levelUpBean != null) {
            // BaseViewModel's launch: start shows loading, then onSuccess applies the doubled
            // reward, stores the returned assets and shows the assets-updated toast.
            launch(
                request = {
                    LevelUpDoubleRewardFetch(levelUpBean, this@MGameViewModel)()
                },
                start = { uiStateHolder.update(SetLoadingState) },
                onSuccess = { data: LevelUpDoubleBean? ->
                    uiStateHolder.update(ApplyDoubleRewardState(data, this@MGameViewModel))
                    SettingsFlags.setAssets(data?.assetsVO)
                    ToastUtils.show(AppContextHolder.getString(R.string.common_assets_update))
                },
                onError = {
                    if (it != null && (it.code == -100 || it.code == 502)) {
                        uiStateHolder.update(SetErrorState(it))
                    }
                },
            )
        }
    }

    fun initGameData() {
        // Saved houses are loaded only when UserSession.isBoardSynced() is true.
        if (UserSession.isBoardSynced()) initHouseList()
        // Steps 1 to 12 resume the guide. A restored server board stores 13, so the guide is not
        // shown again after a restore.
        val tutorialStep = AppPrefs.teachingStep
        if (tutorialStep in 1..12) {
            viewModelScope.launch {
                gameStateHolder.update(PlanetLevelUpdater(tutorialStep))
                NoticeBus.post(NoticeEvent.Show(tutorialStep))
            }
        }
    }

    /**
     * Reads the current guideStep and adds one, e.g. 3 gives 4. AppPrefs then stores whatever
     * guideStep the updater left in state, and the notice shows the new step.
     */
    fun nextGuideStep() {
        val nextStep = gameState.value.guideStep + 1
        gameStateHolder.update(ActivePlanetUpdater(nextStep))
        AppPrefs.teachingStep = gameState.value.guideStep
        NoticeBus.post(NoticeEvent.Show(nextStep))
    }

    fun updateLevelState(level: Int) {
        // Levels up to 6 always give 1. Above 6 the value is random in level - 6 until level - 3,
        // e.g. level 10 gives 4, 5 or 6.
        levelStateHolder.value = if (level > 6) {
            Random.nextInt(level - 6, level - 3)
        } else {
            1
        }
        // The key is the newly chosen levelState value, not the level argument, so for level 10
        // the count may be read for 4, 5 or 6.
        counterStateHolder.value = AppPrefs.getLevelBuyCount(levelState.value)
    }

    /**
     * Single entry point for board events. RefreshView and NextGuideStep both advance the guide,
     * and events not listed are ignored.
     */
    fun dispatch(action: HouseEvent) {
        when (action) {
            is HouseEvent.HandleDragStart -> handleDragStart(action.index)
            is HouseEvent.CheckAndMove -> checkAndMove(
                action.index,
                action.offset,
                action.position,
                action.translationX,
                action.translationY
            )

            is HouseEvent.ClearSelection -> handleDragEnd()
            is HouseEvent.GenerateHouse -> generateHouse(
                action.eventLevel, action.isClick, action.eventType, action.isRandom
            )

            is HouseEvent.BoxClick -> boxClick(action.index)
            is HouseEvent.RecyclePosition -> setRecyclePosition(action.intOffset)
            is HouseEvent.UpdateSpecial -> updateSpecial(action.special)
            is HouseEvent.MergeSpecial -> mergeSpecialAction(action.special)
            is HouseEvent.ShowBuildingUpdate -> updateGameFlags(action.isShow, action.type)
            is HouseEvent.ShowOfflineBill -> updateTimer(action.isShow, action.time)
            is HouseEvent.LevelUpReward -> getLevelUpReward(action.level)
            is HouseEvent.ConfirmAction -> getLevelUpDoubleReward()
            is HouseEvent.CancelAction -> resetState()
            is HouseEvent.ExitScreen -> startSyncGameData()
            is HouseEvent.OpenMenu -> getServerGameData()
            is HouseEvent.RefreshView, is HouseEvent.NextGuideStep -> nextGuideStep()
            is HouseEvent.CloseDialog -> enableFlag()
            is HouseEvent.UpdateHighestLevel -> updateLevelState(action.level)
            is HouseEvent.ChangeRecycleState -> updateRecycle(action.recycleState)
            else -> Unit
        }
    }

    /** The timers' actions, as the board's own events. */
    fun handleAction(action: GameAction) {
        // AutoBuy builds GenerateHouse with three arguments, so isRandom takes its default value
        // in HouseEvent.
        when (action) {
            is GameAction.AutoBuy -> dispatch(HouseEvent.GenerateHouse(action.level, action.isClick, action.type))
            is GameAction.OnlineTime -> dispatch(HouseEvent.ShowOfflineBill(action.isShow, action.time))
            is GameAction.LevelChanged -> dispatch(HouseEvent.UpdateHighestLevel(action.level))
            else -> Unit
        }
    }

    /**
     * post and sendEvent are plain aliases of dispatch.
     */
    fun post(event: HouseEvent) = dispatch(event)

    fun sendEvent(event: HouseEvent) = dispatch(event)

    fun gameState(): State<dl> = gameState

    fun getBuildingUpdateState(): State<h5> = uiState

    val buildingUpdateState: State<h5>
        /**
         * The getter of a property named buildingUpdateState would be getBuildingUpdateState on
         * the JVM, which clashes with the function above; the JvmName gives it a different name.
         */
        @JvmName("buildingUpdateStateValue") get() = uiState

    /** The board as the building catalogue sees it, to look for a free slot. */
    val boardSlots: List<House>
        get() = houses

    /**
     * Start sets the loading flag; a null result changes nothing.
     */
    fun getLevelUpReward(level: Int) {
        launch(
            request = {
                LevelUpRewardFetch(level, this@MGameViewModel)()
            },
            start = { uiStateHolder.update(SetLoadingFlag) },
            onSuccess = { result: LevelUpBean? ->
                result?.let { data ->
                    uiStateHolder.update(SetLevelUpState(data))
                    // changeHouseListSize and changeHouseListSizeWithType3 compare new levels
                    // against this value, so only levels above it raise the unlock flags.
                    AppPrefs.currentServerHighestLevel = data.level
                    SettingsFlags.setAssets(data.assetsVO)
                }
            },
            onError = {
                if (it != null && (it.code == -100 || it.code == 502)) {
                    uiStateHolder.update(SetFailureState(it))
                }
            },
        )
    }

    fun getServerGameData() {
        launch(
            request = {
                y20.i().j(getRequestParams()).apiResult().data
            },
            onSuccess = { data: GameDataBean? ->
                data?.let {
                    // Null or empty gameData means the server holds no board, so this user is
                    // marked synced and a fresh four-slot board is built.
                    if (it.gameData.isNullOrEmpty()) {
                        AppPrefs.syncGameData = AppPrefs.userId
                        initEmptyGameData()
                    } else {
                        // Decrypt, parse and restore run inside runCatching; any exception goes to
                        // onFailure, which marks the user synced and builds an empty board.
                        runCatching {
                            val content = Crypto.decrypt(
                                it.gameData,
                                KeyHolder.getKey()
                            )
                            val gameDataBean: GameSyncBean = JsonUtil.fromJson(content, GameSyncBean::class.java)
                            // Only version 1 is restored, matching the version that
                            // startSyncGameData writes; any other version gives an empty board.
                            if (gameDataBean.version == 1) {
                                ActivityTimerState.run {
                                    setLevel(gameDataBean.highestLevel)
                                    setBalance(gameDataBean.totalCoins)
                                }
                                // The whole board is replaced, and each restored house is saved
                                // locally so the next local load matches the server copy.
                                houses.clear()
                                houses.addAll(gameDataBean.content)
                                houses.forEach { house ->
                                    HouseSaver.save(house, viewModelScope)
                                }
                                // Runs in a separate coroutine, so the restore steps below do not
                                // wait for it.
                                viewModelScope.launch(pe.c()) {
                                    RefreshGameDataEffect(this@MGameViewModel)(this)
                                }
                                with(AppPrefs) {
                                    syncGameData = userId
                                    gameStateHolder.update(ResetGameState)
                                    writeCounts(gameDataBean.shopData)
                                    // 13 lies outside 1..12, so initGameData will not restart the
                                    // guide for this board.
                                    teachingStep = 13
                                }
                                // Uploads at once, so the server copy is rewritten from the state
                                // just restored.
                                startSyncGameData()
                            } else {
                                initEmptyGameData()
                            }
                        }.onSuccess {
                            // syncGameData = userId runs on every path, including after the version-1
                            // branch has already called it.
                            AppPrefs.syncGameData = AppPrefs.userId
                        }.onFailure {
                            AppPrefs.syncGameData = AppPrefs.userId
                            initEmptyGameData()
                        }
                    }
                }
            },
        )
    }

    fun handleDragEnd() {// 清除状态，结束拖动
        viewModelScope.launch {
            gameStateHolder.update(ResetProgressState)
        }
    }

    /**
     * houses[idx] throws if idx is out of range. Only slots with type above 0 start a progress
     * state, so empty slots of type -1 never do.
     */
    fun handleDragStart(idx: Int) {
        viewModelScope.launch {
            val tag = houses[idx].type
            if (tag > 0) {
                gameStateHolder.update(SetProgressState(tag))
            }
        }
    }

    /**
     * Deletes every stored House row first, so no old slot survives locally. It then creates four
     * empty slots: it >= 2 maps 0, 1, 2, 3 to the ids 0, 1, 4, 5.
     */
    internal fun initEmptyGameData() {
        viewModelScope.launch {
            LitePal.deleteAll(House::class.java)
            val list = ArrayList<House>()
            repeat(4) {
                list.add(
                    House(
                        uniqueId = if (it >= 2) it + 2 else it,
                        type = -1,
                    ).also { house -> HouseSaver.save(house, this) },
                )
            }
            // Level data is cleared before the level is reset from AppPrefs.currentHighestLevel
            // and the board list is replaced.
            UserSession.clearLevelData()
            ActivityTimerState.setLevel(AppPrefs.currentHighestLevel)
            houses.clear()
            houses.addAll(list)
            // A new board starts the guide at step 1.
            gameStateHolder.update(SetSavingState)
            AppPrefs.teachingStep = 1
            // Started in its own coroutine, so the one-second delay below runs while it works.
            viewModelScope.launch(pe.c()) {
                InitGameDataEffect(this@MGameViewModel)(this)
            }
            // The loading flag clears a second after the guide starts, not together with it.
            delay(1000)
            gameStateHolder.update(ClearGameState)
        }
    }

    fun initHouseList() {
        // The collection runs in viewModelScope and stops when the view model is cleared.
        viewModelScope.launch {
            // Loads the saved houses and puts them on the board
            flow(LoadHousesFlow())
                .collect { list -> HouseListCollector(this@MGameViewModel)(list) }
        }
    }

    fun mergeSpecialAction(special: SpecialItem) {
        viewModelScope.launch {
            // The scope is passed so the merge helper can launch its own work, such as saving, in
            // it.
            HouseMergeUtils.applySpecialMerge(houses, this, special)
        }
    }

    /**
     * isUnlock defaults to false. The ShowBuildingUpdate event passes its type as the level
     * argument.
     */
    private fun updateGameFlags(
        isShow: Boolean,
        level: Int,
        isUnlock: Boolean = false,
    ) {
        uiStateHolder.update(GameFlagsUpdater(isShow, level, isUnlock))
    }

    fun updateTimer(isShow: Boolean, time: Long) {
        gameStateHolder.update(TimerUpdater(isShow, time))
    }

    fun enableFlag() {
        gameStateHolder.update(EnableFlagUpdater)
    }

    /**
     * Takes a snapshot of level, houses, per-level buy counts, version 1 and balance. The balance
     * is converted to Double, as the sync bean holds it.
     */
    private fun startSyncGameData() {
        viewModelScope.launch {
            // 游戏进度
            val gameDataBean = GameSyncBean(
                ActivityTimerState.levelState.value,
                houseList,
                AppPrefs.getLevelBuyCounts(),
                1,
                ActivityTimerState.getBalanceState().value.toDouble()
            )
            // An exception while serialising or encrypting is dropped inside runCatching, so
            // nothing is uploaded in that case.
            runCatching {
                syncGameData(Crypto.encrypt(JsonUtil.toJson(gameDataBean), KeyHolder.getKey()))
            }
        }
    }

    /**
     * Success and error are both ignored and no toast is shown, so the upload runs silently.
     */
    private fun syncGameData(data: String) {
        launch(
            request = {
                SyncGameDataRequest(data, this@MGameViewModel)()
            },
            onSuccess = {},
            onError = {},
            showToast = false,
        )
    }

    fun setRecyclePosition(position: Offset) {
        // Kept packed in one Long: x in the high 32 bits, y in the low.
        val packed = (position.x.toRawBits().toLong() shl 32) or (position.y.toRawBits().toLong() and 0xFFFFFFFFL)
        gameStateHolder.update(TimestampUpdater(packed))
    }

    /**
     * The special list is replaced as a whole, not merged.
     */
    fun updateSpecial(list: List<SpecialItem>) {
        viewModelScope.launch {
            specials.clear()
            specials.addAll(list)
        }
    }

    fun boxClick(index: Int) {
        viewModelScope.launch {
            houses.updateHouseAt(index, this)
            // Runs after the box opens in the same coroutine, so it sees the list after the click.
            houses.updateStatistics()
        }
    }

    fun resetState() {
        uiStateHolder.update(ResetStateUpdater)
    }

    /**
     * Appends one empty slot (type -1) with the given id and saves it locally before any flag is
     * raised.
     */
    private fun changeHouseListSize(idx: Int, level: Int) {
        viewModelScope.launch {
            houses.add(
                House(
                    uniqueId = idx,
                    type = -1,
                ).also { HouseSaver.save(it, this) },
            )
            // UI 更新
            if (level > AppPrefs.currentServerHighestLevel) {
                // Flags are raised only above the server's highest level. The last true is isUnlock.
                updateGameFlags(true, level, true)
            }
        }
    }

    private fun changeHouseListSizeWithType3(idx: Int) {
        viewModelScope.launch {
            // Adds the fixed slots 2 and 6 on top of the 0, 1, 4, 5 start. The parameter is
            // compared as a level against AppPrefs.currentServerHighestLevel.
            houses.add(
                House(
                    uniqueId = 2,
                    type = -1,
                ).also { HouseSaver.save(it, this) },
            )
            houses.add(
                House(
                    uniqueId = 6,
                    type = -1,
                ).also { HouseSaver.save(it, this) },
            )
            // The idx parameter acts here as a level, so the flags rise only when it exceeds the
            // server's highest level.
            if (idx > AppPrefs.currentServerHighestLevel) {
                updateGameFlags(true, idx, true)
            }
        }
    }

    fun updateRecycle(recycleState: RecycleState?) {
        gameStateHolder.update(PayloadUpdater(recycleState))
    }

    fun checkAndMove(
        index: Int,
        x: Offset,
        y: Offset,
        translationX: MutableState<Float>,
        translationY: MutableState<Float>,
    ) {
        viewModelScope.launch {
            // Unpacks the recycle-bin position stored by setRecyclePosition, with x in the high 32
            // bits and y in the low, and passes it to checkAndMove.
            val recycleBox = gameState.value.timestamp
            houses.checkAndMove(
                index,
                x,
                y,
                Offset(Float.fromBits((recycleBox shr 32).toInt()), Float.fromBits(recycleBox.toInt())),
                translationX,
                translationY,
                this,
                LevelEventDispatcher(this@MGameViewModel),
            )
            // Runs after checkAndMove has finished with the list.
            houses.updateStatistics()
        }
    }

    /** Level 3 opens slots 2 and 6. */
    fun applyLevelReward(level: Int) = changeHouseListSizeWithType3(level)

    /** A new highest level that opens slot [idx]. */
    fun updatePlanet(idx: Int, level: Int) = changeHouseListSize(idx, level)

    /** A new highest level that opens no slot: only the upgrade panel. */
    fun setLevelState(isShow: Boolean, level: Int, isUnlock: Boolean) = updateGameFlags(isShow, level, isUnlock)

    /**
     * The counter and level holders are passed themselves, not their values, so applyBuy can write
     * the new buy count and level back.
     */
    fun generateHouse(level: Int, showToast: Boolean, useType: Int, isRandom: Boolean) {
        viewModelScope.launch {
            houses.applyBuy(
                this,
                level,
                showToast,
                useType,
                counterStateHolder,
                levelStateHolder,
                isRandom
            )
        }
    }

    /**
     * Ids 1, 2, 9 and 10 map to the four merge tips; any other id, zero included, gives the
     * congratulations text.
     */
    fun getString(id: Int): String {
        return when (id) {
            1 -> AppContextHolder.getString(R.string.common_merge_tip_1)
            2 -> AppContextHolder.getString(R.string.common_merge_tip_2)
            9 -> AppContextHolder.getString(R.string.common_merge_tip_3)
            10 -> AppContextHolder.getString(R.string.common_merge_tip_4)
            else -> AppContextHolder.getString(R.string.common_congratulations)
        }
    }


}
