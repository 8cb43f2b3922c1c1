package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.ae0
import androidx.core.al
import androidx.core.dl
import androidx.core.f80
import androidx.core.h5
import androidx.core.j00
import androidx.core.j10
import androidx.core.jb0
import androidx.core.lb
import androidx.core.o
import androidx.core.p70
import androidx.core.pc
import androidx.core.pe
import androidx.core.s70
import androidx.core.sm
import androidx.core.tc
import androidx.core.tk
import androidx.core.uf
import androidx.core.vd0
import androidx.core.wl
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
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.litepal.LitePal
import java.util.ArrayList

class MGameViewModel : BaseViewModel() {
    private val houses: SnapshotStateList<House> by lazy { mutableStateListOf() }
    private val specials: SnapshotStateList<s70> by lazy { mutableStateListOf() }
    private val gameStateHolder: MutableState<dl> by lazy { mutableStateOf(dl()) }
    private val uiStateHolder: MutableState<h5> by lazy { mutableStateOf(h5()) }
    private val levelStateHolder: MutableState<Int> by lazy { mutableStateOf(1) }
    private val counterStateHolder: MutableState<Int> by lazy { mutableStateOf(0) }

    val gameState: State<dl>
        get() = gameStateHolder
    val houseList: List<House>
        get() = houses
    val counterState: State<Int>
        get() = counterStateHolder
    val levelState: State<Int>
        get() = levelStateHolder
    val specialList: List<s70>
        get() = specials
    val uiState: State<h5>
        get() = uiStateHolder

    init {
        initGameData()
        // This runs after initGameData, so its reads see whatever that call has already set.
        updateLevelState(al.p().value)
    }

    fun getLevelUpDoubleReward() {
        val levelUpBean = uiState.value.c()
        if (levelUpBean != null) {
            // Nothing is requested while uiState.value.c() is null.
            launch(
                request = {
                    GameRequests.levelUpDouble(levelUpBean, this)
                },
                onStart = { f80.a(uiStateHolder) { setLoading(false) } },
                onSuccess = { data: LevelUpDoubleBean? ->
                    f80.a(uiStateHolder) { applyDoubleReward(data, this@MGameViewModel) }
                    vd0.h(data?.assetsVO)
                    jb0.b(lb.c(R.string.common_assets_update))
                },
                onError = {
                    if (it.b() == -100 || it.b() == 502) {
                        f80.a(uiStateHolder) { setErrorState(it) }
                    }
                },
            )
        }
    }

    fun initGameData() {
        // Saved houses are loaded only when ae0.a() is true.
        if (ae0.a()) initHouseList()
        val tutorialStep = pc.t()
        // Only tutorial steps 1 to 12 are applied. Any other value leaves gameState untouched.
        if (tutorialStep in 1..12) {
            viewModelScope.launch {
                f80.a(gameStateHolder) { setProgressState(tutorialStep) }
            }
        }
    }

    fun nextLevel() {
        val nextLevel = gameState.value.i() + 1
        f80.a(gameStateHolder) { setLevel(nextLevel) }
        pc.X(gameState.value.i())
    }

    fun updateLevelState(level: Int) {
        // Levels up to 6 always give 1. Above 6 the value comes from j00.e(level - 6, level - 3),
        // e.g. level 10 gives j00.e(4, 7).
        levelStateHolder.value = if (level > 6) {
            j00.e(level - 6, level - 3)
        } else {
            1
        }
        // The counter is read from levelState after the assignment above, so it follows the new
        // level, not the old one.
        counterStateHolder.value = pc.j(levelState.value)
    }

    fun dispatch(action: tk) {
        when (action) {
            is tk.h -> handleDragStart(action.a())
            is tk.d -> checkAndMove(
                action.a(),
                action.b(),
                action.c(),
                action.d(),
                action.e()
            )

            is tk.g -> handleDragEnd()
            is tk.e -> generateHouse(
                action.a(), action.b(), action.c(), action.d()
            )

            is tk.a -> boxClick(action.a())
            is tk.m -> syncSaveTimestamp(action.a())
            is tk.s -> updateSpecial(action.a())
            is tk.k -> mergeSpecialAction(action.a())
            is tk.n -> updateGameFlags(action.b(), action.a())
            is tk.o -> updateTimer(action.b(), action.a())
            is tk.j -> getLevelUpReward(action.a())
            is tk.i -> getLevelUpDoubleReward()
            is tk.b -> resetState()
            is tk.p -> startSyncGameData()
            is tk.f -> getServerGameData()
            is tk.l -> nextLevel()
            is tk.q -> enableFlag()
            is tk.r -> updateLevelState(action.a())
            is tk.c -> updateRecycle(action.a())
        }
    }

    fun getLevelUpReward(level: Int) {
        launch(
            request = {
                GameRequests.levelUp(level, this)
            },
            onStart = { f80.a(uiStateHolder) { setLoadingFlag() } },
            onSuccess = { result: LevelUpBean? ->
                result?.let { data ->
                    f80.a(uiStateHolder) { setLevelUpState(data) }
                    pc.T(data.level)
                    vd0.h(data.assetsVO)
                }
            },
            onError = {
                if (it.b() == -100 || it.b() == 502) {
                    f80.a(uiStateHolder) { setFailureState(it) }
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
                    if (it.gameData.isNullOrEmpty()) {
                        pc.V(pc.A())
                        initEmptyGameData()
                    } else {
                        // Any exception while decoding or parsing lands in onFailure, which falls
                        // back to the empty board just like a missing save.
                        runCatching {
                            val content = o.b(
                                it.gameData,
                                uf.b()
                            )
                            val gameDataBean: GameSyncBean = wl.c(content, GameSyncBean::class.java)
                            // Any version other than 1 is discarded and replaced by the empty
                            // start board.
                            if (gameDataBean.version == 1) {
                                al.run {
                                    y(gameDataBean.highestLevel)
                                    B(gameDataBean.totalCoins)
                                }
                                // Clear before adding, so the server save replaces the board
                                // instead of being appended to it.
                                houses.clear()
                                houses.addAll(gameDataBean.content)
                                houses.forEach { house ->
                                    tc.a(house, viewModelScope)
                                }
                                // This is a separate coroutine on pe.c(), so it is not ordered
                                // against the steps that follow.
                                viewModelScope.launch(pe.c()) {
                                    f80.a(uiStateHolder) { resetSpecial() }
                                }
                                with(pc) {
                                    V(A())
                                    f80.a(gameStateHolder) { clearLoading() }
                                    M(gameDataBean.shopData)
                                    // 13 lies outside the 1..12 range that initGameData tests.
                                    X(13)
                                }
                                startSyncGameData()
                            } else {
                                initEmptyGameData()
                            }
                        }.onSuccess {
                            // pc.V(pc.A()) runs on every path here, including after the version-1
                            // branch has already called it.
                            pc.V(pc.A())
                        }.onFailure {
                            pc.V(pc.A())
                            initEmptyGameData()
                        }
                    }
                }
            },
        )
    }

    fun handleDragEnd() {// 清除状态，结束拖动
        viewModelScope.launch {
            f80.a(gameStateHolder) { clearSelection() }
        }
    }

    fun handleDragStart(idx: Int) {
        viewModelScope.launch {
            // An out-of-range idx throws inside this coroutine. Types of 0 or below, including the
            // -1 of empty slots, start no selection.
            val tag = houses[idx].type
            if (tag > 0) {
                f80.a(gameStateHolder) { setSelectedType(tag) }
            }
        }
    }

    private fun initEmptyGameData() {
        viewModelScope.launch {
            // Every stored House row is deleted first, so initHouseList cannot later reload the
            // old board.
            LitePal.deleteAll(House::class.java)
            val list = ArrayList<House>()
            // Slots are created as 0, 1, 4 and 5 (it = 2 and 3 are shifted by 2), leaving 2 and 3
            // free.
            repeat(4) {
                list.add(
                    House(
                        idx = if (it >= 2) it + 2 else it,
                        type = -1,
                    ).also { house -> tc.a(house, this) },
                )
            }
            ae0.g()
            al.y(pc.e())
            houses.clear()
            houses.addAll(list)
            f80.a(gameStateHolder) { clearLoading() }
            pc.X(1)
            // Separate coroutine on pe.c(), not ordered against the delay below.
            viewModelScope.launch(pe.c()) {
                f80.a(uiStateHolder) { resetSpecial() }
            }
            // clearGameState runs a second after clearLoading, not together with it.
            delay(1000)
            f80.a(gameStateHolder) { clearGameState() }
        }
    }

    fun initHouseList() {
        viewModelScope.launch {
            // Loads the saved houses and puts them on the board
            flow { emit(LitePal.findAll(House::class.java)) }
                .onEach { list ->
                    houses.clear()
                    houses.addAll(list)
                }
                .collect()
        }
    }

    fun mergeSpecialAction(special: s70) {
        viewModelScope.launch {
            p70.j(houses, this, special)
        }
    }

    private fun updateGameFlags(
        type: Boolean,
        flag: Int,
        isUnlock: Boolean = false,
    ) {
        f80.a(uiStateHolder) { setGameFlags(type, flag, isUnlock) }
    }

    fun updateTimer(isShow: Boolean, time: Long) {
        f80.a(gameStateHolder) { setTimer(isShow, time) }
    }

    fun enableFlag() {
        f80.a(gameStateHolder) { enable() }
    }

    private fun startSyncGameData() {
        viewModelScope.launch {
            // 游戏进度
            val gameDataBean = GameSyncBean(
                al.p().value,
                houseList,
                pc.i(),
                1,
                al.w().value.toDouble()
            )
            // Encoding failures are swallowed, and the sync is skipped without notice. The request
            // itself ignores both success and error.
            runCatching {
                syncGameData(o.d(wl.f(gameDataBean), uf.b()))
            }
        }
    }

    private fun syncGameData(data: String) {
        launch(
            request = {
                GameRequests.syncGameData(data, this)
            },
            onSuccess = {},
            onError = {},
            showLoading = false,
        )
    }

    fun syncSaveTimestamp(timestamp: Long) {
        f80.a(gameStateHolder) { setTimestamp(timestamp) }
    }

    fun updateSpecial(list: List<s70>) {
        viewModelScope.launch {
            specials.clear()
            specials.addAll(list)
        }
    }

    fun boxClick(index: Int) {
        viewModelScope.launch {
            sm.a(houses, index, this)
            // Runs after sm.a in the same coroutine, so it sees the list after the click.
            sm.r(houseList)
        }
    }

    fun resetState() {
        f80.a(uiStateHolder) { reset() }
    }

    private fun changeHouseListSize(idx: Int, level: Int) {
        viewModelScope.launch {
            houses.add(
                House(
                    idx = idx,
                    type = -1,
                ).also { tc.a(it, this) },
            )
            // UI 更新
            if (level > pc.p()) {
                // Flags are raised only when the level exceeds pc.p(). The last true is isUnlock.
                updateGameFlags(true, level, true)
            }
        }
    }

    private fun changeHouseListSizeWithType3(idx: Int) {
        viewModelScope.launch {
            // Adds the fixed slots 2 and 6 on top of the 0, 1, 4, 5 start. The parameter is
            // compared as a level against pc.p().
            houses.add(
                House(
                    idx = 2,
                    type = -1,
                ).also { tc.a(it, this) },
            )
            houses.add(
                House(
                    idx = 6,
                    type = -1,
                ).also { tc.a(it, this) },
            )
            if (idx > pc.p()) {
                updateGameFlags(true, idx, true)
            }
        }
    }

    fun updateRecycle(recycleState: j10) {
        f80.a(gameStateHolder) { setRecycleState(recycleState) }
    }

    fun checkAndMove(
        index: Int,
        x: Long,
        y: Long,
        translationX: MutableState<Float>,
        translationY: MutableState<Float>,
    ) {
        viewModelScope.launch {
            sm.b(
                houses,
                index,
                x,
                y,
                gameState.value.f(),
                translationX,
                translationY,
                this,
                { idx: Int, level: Int -> changeHouseListSize(idx, level) },
            )
            // Runs after sm.b has finished with the list.
            sm.r(houseList)
        }
    }

    fun generateHouse(level: Int, showToast: Boolean, useType: Int, isRandom: Boolean) {
        viewModelScope.launch {
            sm.d(
                houses,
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
     * Ids 1, 2, 9 and 10 have their own tips. Every other id gets the congratulations text.
     */
    fun getString(id: Int): String {
        return when (id) {
            1 -> lb.c(R.string.common_merge_tip_1)
            2 -> lb.c(R.string.common_merge_tip_2)
            9 -> lb.c(R.string.common_merge_tip_3)
            10 -> lb.c(R.string.common_merge_tip_4)
            else -> lb.c(R.string.common_congratulations)
        }
    }


}
