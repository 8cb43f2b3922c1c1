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
import androidx.core.SyntheticHouseTheme
import androidx.core.al
import androidx.core.ComposeStateHolder
import androidx.core.gx
import androidx.core.jl
import androidx.core.AppContextHolder
import androidx.core.nl
import androidx.core.pc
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
                    val stage = nl.b.b().q().value.k()
                    // Re-runs whenever the stage changes; the launch intent goes to the deep-link
                    // handler only when the current value is 1.
                    LaunchedEffect(stage) {
                        if (nl.b.b().q().value.k() == 1) {
                            DeepLinkHandler.handleDeepLink(intent)
                        }
                    }
                    MainUi()
                    tutorialUi()
                    BuildingUpdateScreen()
                    CongratulationOverlay.Content()
                    AuthLoadingUi()
                    gx.a()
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
        val state = nl.b.b().q().value
        when {
            // Intents that arrive while k() is above zero are forwarded; otherwise jl.b is
            // dispatched only when e() is false.
            state.k() > 0 -> DeepLinkHandler.handleDeepLink(intent)
            !state.e() -> nl.b.b().o(jl.b)
        }
    }

    override fun onPause() {
        super.onPause()
        if (nl.b.b().q().value.k() > 0) {
            if (al.v() > 0) {
                pc.Q(al.v())
            }

        }

    }

    override fun onResume() {
        super.onResume()
        al.n()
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
                nl.b.b().o(jl.e(deviceRisk))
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
        nl.b.a().c(this)
        // Makes the game model now, so the board loads at start.
        GameHolder.get()

        // Without pc.n(), startApp runs later through the HandleActionUi callback instead.
        if (pc.n()) {
            startApp(true)
        } else {
            nl.b.b().o(jl.j(true))
        }

        checkCheating()
    }

    fun startApp(isSplash: Boolean = false) {
        nl.b.b().o(jl.b)
        AdStartup.initialize(this)
        AdStartup.showSplashAd(this, isSplash)
        onAppStarted()
        al.C()
    }

    fun onAppStarted() {
    }

}
