/*
 * Builds the board screen from one game model, kept in GameHolder. Drags, drops, taps and special
 * merges go back to that model as HouseEvents, and the screen draws again from its gameState,
 * houseList and specialList. The screen tracks its own lifecycle to do three things: send the
 * board up when the player leaves, tell each house which lifecycle event is current, and run the
 * once-a-second income loop while the board is visible. Layers are drawn in order: grounds,
 * houses, specials, tools, the offline bill, then the loading cover on top of everything.
 */
package com.talmetix.planetevolution.ui.game

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.ActivityTimerState
import androidx.core.AppViewModel
import androidx.core.BottomTools
import androidx.core.BoxLoadingComposables
import androidx.core.DrawableLoader
import androidx.core.GameHolder
import androidx.core.HouseContent
import androidx.core.HouseEvent
import androidx.core.HouseGround
import androidx.core.HouseMergeUtils
import androidx.core.Images
import androidx.core.LoadingUi
import androidx.core.MoneyFormatter
import androidx.core.UserSession
import androidx.core.clickableNoRipple
import androidx.core.getHousePosition
import androidx.core.getItemWidthDp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.talmetix.planetevolution.R
import kotlinx.coroutines.delay

/**
 * The board screen: the slots and their houses, the bottom tools, the offline bill and, until the
 * board has loaded, the loading screen. All of it talks to the one game model.
 */
@Composable
fun GamePage(onNavigateToRoute: (String) -> Unit) {
    // remember keeps the same model across recompositions, so every event below goes to the one
    // instance whose state this screen reads.
    val model = remember { GameHolder.get() }
    val gameState = model.gameState
    val houses = model.houseList

    // A player whose board is not on this device (a fresh install) gets it from the cloud save
    // once the session has a user.
    val userId = AppViewModel.get().uiState().value.userId
    // Keyed on userId, so the check runs again when the id changes, for example from 0 to the
    // signed-in player's id; an empty board alone does not trigger the download.
    LaunchedEffect(userId) {
        if (userId > 0 && !UserSession.isBoardSynced() && houses.isEmpty()) model.getServerGameData()
    }

    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts at ON_CREATE until the observer reports a real event; every HouseContent gets this
    // same state object.
    val lifecycleEvent = remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
    // Keyed on the owner, so a new owner gets a fresh observer and onDispose unregisters the old
    // one; without that the old lifecycle would keep writing into this state.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            lifecycleEvent.value = event
            // The player leaves: the board goes up as the cloud save.
            if (event == Lifecycle.Event.ON_STOP) model.dispatch(HouseEvent.ExitScreen)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // While the board is in front (a dialog over it included), the balance earns the income (with its
    // boost and bonuses) each second.
    val started = lifecycleEvent.value.targetState.isAtLeast(Lifecycle.State.STARTED)
    // ON_PAUSE has STARTED as its target, so a dialog over the board keeps the loop running;
    // ON_STOP targets CREATED, so started turns false, this effect is cancelled while inside
    // delay, and its restart with false does not loop.
    LaunchedEffect(started) {
        while (started) {
            delay(1000)
            // The income is read at each tick, so a boost that begins mid-loop counts from the
            // next second.
            ActivityTimerState.addBalance(ActivityTimerState.incomeState.value)
        }
    }
    // Houses that do not match the dragged one turn grey.
    val dimmed = remember { ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) }) }

    Box(Modifier.fillMaxSize()) {
        Box(
            Modifier.fillMaxWidth().align(Alignment.Center).padding(bottom = 120.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // The board size picks both the slot layout and the slot width in getHousePosition and
            // getItemWidthDp.
            val count = houses.size
            // Grounds use their own "ground" key space and are drawn before the houses, so they
            // sit under them.
            houses.forEach { house ->
                key("ground", house.uniqueId) {
                    HouseGround(getHousePosition(house.uniqueId, count, parentWithoutSpacing = true), getItemWidthDp(count))
                }
            }
            // Keying by uniqueId keeps each house's composition state attached to that house when
            // the list reorders; the index is only what the events carry.
            houses.forEachIndexed { index, house ->
                key(house.uniqueId) {
                    HouseContent(
                        house = house,
                        childCount = count,
                        lifecycleEvent = lifecycleEvent,
                        colorFilter = dimmed,
                        dragStart = { model.dispatch(HouseEvent.HandleDragStart(index)) },
                        dragEnd = { origin, end, vx, vy ->
                            model.dispatch(HouseEvent.CheckAndMove(index, origin, end, vx, vy))
                            model.dispatch(HouseEvent.ClearSelection)
                        },
                        boxClick = { model.dispatch(HouseEvent.BoxClick(index)) }
                    )
                }
            }
            // A 2x2 block ready for a special merge shows the special building; a tap merges it.
            model.specialList.forEach { special ->
                key("special", special.groupIndex) {
                    // zIndex 100 puts the special building above the houses of the block it
                    // covers, so the tap reaches it.
                    Images(
                        painterResource(DrawableLoader.resolve(context, HouseMergeUtils.specialIdFor(special.specialIndex))),
                        Modifier.absoluteOffset { HouseMergeUtils.computeHouseOffset(special.groupIndex) }.width(48.dp)
                            .zIndex(100f).clickableNoRipple { model.dispatch(HouseEvent.MergeSpecial(special)) }
                    )
                }
            }
        }

        BottomTools(
            Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(bottom = 20.dp),
            clickCallback = onNavigateToRoute
        )

        // The bill covers the board, but the tools and slots beneath it stay composed.
        if (gameState.value.isTimerRunning) OfflineBill(gameState.value.remainingTime)

        // Drawn last, so it covers everything; its empty click handler takes every tap until
        // loading ends.
        if (gameState.value.isRunning) {
            BoxWithConstraints(
                Modifier.fillMaxSize().background(Color.Black).clickableNoRipple {},
                content = BoxLoadingComposables.loadingBoxLambda
            )
            LoadingUi(Modifier.align(Alignment.Center))
        }
    }
}

/** What the board earned while the player was away ([time] ms, at most two hours); OK collects it. */
@Composable
private fun OfflineBill(time: Long) {
    // Income is per second and time is in ms, so for an income of 5 and 90,000 ms: 5 * 90,000 /
    // 1000 = 450.
    val earned = ActivityTimerState.incomeState.value * time / 1000
    // The empty click handler stops taps on the backdrop from reaching the board, so OK is the
    // only way out.
    Box(
        Modifier.fillMaxSize().background(Color(0xCC000000)).clickableNoRipple {},
        contentAlignment = Alignment.Center
    ) {
        Column(
            Modifier.background(Color(0xFF0E1C43), RoundedCornerShape(12.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Images(painterResource(R.drawable.crate_money), Modifier.width(64.dp))
            Text("+$" + MoneyFormatter.formatSpeed(earned), color = Color(0xFFFFDD00), fontSize = 24.sp)
            Text(
                stringResource(R.string.ok),
                Modifier.padding(top = 16.dp).clickableNoRipple {
                    // The balance is credited before the event is sent, so it already includes the
                    // reward when the bill closes.
                    ActivityTimerState.addBalance(earned)
                    GameHolder.get().dispatch(HouseEvent.ShowOfflineBill(false, 0L))
                },
                color = Color.White,
                fontSize = 19.sp
            )
        }
    }
}
