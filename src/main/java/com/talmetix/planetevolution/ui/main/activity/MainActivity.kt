package com.talmetix.planetevolution.ui.main.activity

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.core.AdStartup
import androidx.core.BuildingUpdateScreen
import androidx.core.AuthLoadingUi
import androidx.core.CongratulationOverlay
import androidx.core.DeepLinkHandler
import androidx.core.GameHolder
import androidx.core.HandleActionUi
import androidx.core.NotchHelper
import androidx.core.SuccessPopup
import androidx.core.SyntheticHouseTheme
import androidx.core.ActivityTimerState
import androidx.core.ComposeStateHolder
import androidx.core.AppAction
import androidx.core.AppContextHolder
import androidx.core.AppViewModel
import androidx.core.AppPrefs
import androidx.core.pe
import androidx.core.tutorialUi
import androidx.lifecycle.lifecycleScope
import com.talmetix.planetevolution.base.activity.BaseActivity
import com.talmetix.planetevolution.ui.main.MainUi
import com.talmetix.planetevolution.utils.DetectExceptionUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun init() {
        // Posted to the decor view so it runs after the current main-thread work, once the window
        // is attached.
        window.decorView.post { updateScale() }
        setUp()
        setContent {
            SyntheticHouseTheme {
                // Density is screen width divided by 360, so one dp is 1/360 of the width; a 1080
                // px wide screen gives density 3.
                CompositionLocalProvider(
                    LocalDensity provides Density(resources.displayMetrics.widthPixels / 360F),
                ) {
                    val stage = AppViewModel.get().uiState().value.stage
                    // Re-runs whenever the stage changes; the launch intent goes to the deep-link
                    // handler only when the current value is 1.
                    LaunchedEffect(stage) {
                        if (AppViewModel.get().uiState().value.stage == 1) {
                            DeepLinkHandler.handleDeepLink(intent)
                        }
                    }
                    MainUi()
                    tutorialUi()
                    BuildingUpdateScreen()
                    CongratulationOverlay.Content()
                    AuthLoadingUi()
                    SuccessPopup()
                    HandleActionUi {
                        startApp()
                    }
                }
            }
        }
        return
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val state = AppViewModel.get().uiState().value
        when {
            // Intents that arrive while stage is above zero are forwarded; otherwise AppAction.Init is
            // dispatched only when initialized is false.
            state.stage > 0 -> DeepLinkHandler.handleDeepLink(intent)
            !state.initialized -> AppViewModel.get().dispatch(AppAction.Init)
        }
    }

    override fun onPause() {
        super.onPause()
        if (AppViewModel.get().uiState().value.stage > 0) {
            if (ActivityTimerState.getRemainingTime() > 0) {
                AppPrefs.setSavedMillis(ActivityTimerState.getRemainingTime())
            }

        }

    }

    override fun onResume() {
        super.onResume()
        ActivityTimerState.reportOnlineTime()
    }

    fun checkCheating() {
        // Binds the single-instance name first, so this process holds it before the detection runs
        // and a second copy of the app started later is the one reported as already running.
        DetectExceptionUtils.checkAlreadyRunning()
        // Detection runs on pe.b() and is cancelled with the activity's lifecycle.
        lifecycleScope.launch(pe.b()) {
            val gamingDetectResult = DetectExceptionUtils.detectEnvironment(this@MainActivity)
            val gamingTools = gamingDetectResult.first
            val deviceRisk = gamingDetectResult.second

            if (gamingTools) {
                AppViewModel.get().dispatch(AppAction.CheatError(deviceRisk))
            }
        }

    }

    private fun updateScale() {
        if (NotchHelper.getInstance().hasNotch(window)) {
            val height: Int = NotchHelper.getInstance().getNotchHeight(window)
            // 以屏幕宽度 360 等分为基准换算
            ComposeStateHolder.statusBarHeight.value = (height / (AppContextHolder.getContext().resources.displayMetrics.widthPixels / 360.0f) + 0.5f).toInt()
        }
    }

    fun setUp() {
        AppViewModel.Holder.setHost(this)
        // Makes the game model now, so the board loads at start.
        GameHolder.get()

        // Without the policy agreed, startApp runs later through the HandleActionUi callback instead.
        if (AppPrefs.isPrivacyPolicyAgreed) {
            startApp(true)
        } else {
            AppViewModel.get().dispatch(AppAction.ShowPrivacy(true))
        }

        checkCheating()
    }

    fun startApp(isSplash: Boolean = false) {
        AppViewModel.get().dispatch(AppAction.Init)
        AdStartup.initialize(this)
        AdStartup.showSplashAd(this, isSplash)
        onAppStarted()
        ActivityTimerState.scheduleTasks()
    }

    fun onAppStarted() {
    }

}
