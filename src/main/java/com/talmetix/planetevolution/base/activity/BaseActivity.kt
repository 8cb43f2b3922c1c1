/*
 * Base for full-screen activities. onCreate calls super, then initWindow (the no-title request and
 * setupWindow), then the onAfterCreate hook, then the subclass init, so both hooks see a
 * configured window. attachBaseContext wraps the context with LocaleManager before the framework
 * uses it. setupWindow hides the system bars and hides them again whenever they reappear. It also
 * keeps the screen on, wakes it, and lays the window out into the display cutout.
 */
package com.talmetix.planetevolution.base.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.core.LocaleManager
import androidx.core.view.WindowCompat

/**
 * 全屏沉浸式窗口 Activity 基类。
 */
abstract class BaseActivity : ComponentActivity() {

    /**
     * 窗口布局初始化完成后回调。
     */
    open fun onAfterCreate() {
    }

    /**
     * 用于初始化页面视图与业务逻辑。
     */
    abstract fun init()

    /**
     * 配置窗口样式和沉浸式行为。
     */
    fun setupWindow() {
        // Lays content out edge to edge under the bar areas instead of inset from them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window?.decorView?.windowInsetsController?.hide(WindowInsets.Type.systemBars())
            // Each time the insets report the bars visible, for example after a swipe reveals
            // them, they are hidden again; the insets are returned unchanged so the views still
            // receive them.
            window?.decorView?.setOnApplyWindowInsetsListener { view, insets ->
                if (insets.isVisible(WindowInsets.Type.systemBars())) {
                    view.windowInsetsController?.hide(WindowInsets.Type.systemBars())
                }
                insets
            }
        } else {
            // 0x04000000 没有公开的 View 常量
            @Suppress("DEPRECATION")
            val uiFlags = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or 0x04000000)
            @Suppress("DEPRECATION")
            window?.decorView?.systemUiVisibility = uiFlags
            @Suppress("DEPRECATION")
            window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility ->
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    @Suppress("DEPRECATION")
                    window?.decorView?.systemUiVisibility = uiFlags
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the window extends into cutouts on the short edges of the screen.
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // Keeps the display on while this window is shown, and asks to show over the keyguard and
        // turn the screen on; from API 27 setTurnScreenOn below does the latter as well.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        window.decorView.keepScreenOn = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
        }
    }

    /**
     * 初始化窗口。
     */
    fun initWindow() {
        // requestWindowFeature has to run before content is added, which holds because initWindow
        // is called from onCreate before init.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setupWindow()
    }

    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrap(newBase))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        onAfterCreate()
        init()
    }
}
