/*
 * Boots the application in a set order: BaseApplication calls registerInstance from
 * attachBaseContext and setupApp from onCreate. setupApp then initializes storage, locale and
 * event logging, registers the lifecycle observers, and installs the crash handler last. Activity
 * resumes and process lifecycle events both drive BackgroundMusic. The process observer also keeps
 * the isForeground flag that both foreground getters read. The companion exposes the instance set
 * in registerInstance; because it is lateinit, reading it before attachBaseContext has run throws.
 */
package com.talmetix.planetevolution.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.core.ActivityTimerState
import androidx.core.BackgroundMusic
import androidx.core.ResumedActivity
import androidx.core.AppViewModel
import androidx.core.LocaleManager
import androidx.core.AppPrefs
import androidx.core.EventLogger
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.talmetix.planetevolution.base.activity.BaseActivity
import com.talmetix.planetevolution.base.application.BaseApplication
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.tencent.mmkv.MMKV
import dagger.hilt.android.HiltAndroidApp
import org.litepal.LitePal

/**
 * Application 入口。
 */
@HiltAndroidApp(BaseApplication::class)
class App : Hilt_App() {

    /**
     * Written only by AppProcessObserver: true after the process resumes and false after it stops,
     * so it stays false until the first process resume.
     */
    private var isForeground = false

    companion object {
        /**
         * Assigned in registerInstance, which BaseApplication.attachBaseContext calls first, so
         * code running from setupApp onward can read it.
         */
        lateinit var instance: App

        fun get(): App = instance

        /**
         * 崩溃时先保存状态，再交给原有处理器。
         */
        fun handleUncaughtException(
            defaultHandler: Thread.UncaughtExceptionHandler?,
            thread: Thread,
            error: Throwable
        ) {
            // Runs on the crashing thread before the previous handler; saving happens only when
            // both stage and ActivityTimerState.getRemainingTime() are positive.
            val game = AppViewModel.get().uiState().value
            if (game.stage > 0) {
                if (ActivityTimerState.getRemainingTime() > 0L) {
                    AppPrefs.setSavedMillis(ActivityTimerState.getRemainingTime())
                }
            }
            // Passing the error on afterwards keeps the previous handler's behaviour; when no
            // handler was installed before, the call is skipped.
            defaultHandler?.uncaughtException(thread, error)
        }
    }

    /**
     * installCrashHandler runs last, so an exception thrown during the earlier steps never reaches
     * handleUncaughtException.
     */
    override fun setupApp() {
        initLitePalDatabase()
        initMmkv()
        initSdk()
        registerLifecycleObservers()
        initTracking()
        installCrashHandler()
    }

    /**
     * 统一崩溃处理入口。
     */
    fun installCrashHandler() {
        // The handler is captured before it is replaced so that the new one can chain to it.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            handleUncaughtException(defaultHandler, thread, error)
        }
    }

    /**
     * 统一注册 Activity 与进程生命周期。
     */
    fun registerLifecycleObservers() {
        registerActivityLifecycleCallbacks(AppActivityLifecycleCallbacks())
        // ProcessLifecycleOwner reports the whole app rather than one activity, which is why
        // isForeground and the music pause and resume are tracked here.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppProcessObserver())
    }

    override fun registerInstance() {
        instance = this
    }

    fun isForeground(): Boolean = isForeground

    fun isInForeground(): Boolean = isForeground

    /**
     * 初始化 LitePal 数据库。
     */
    private fun initLitePalDatabase() {
        LitePal.initialize(this)
    }

    /**
     * 初始化 MMKV。
     */
    fun initMmkv() {
        MMKV.initialize(this)
    }

    fun initSdk() {
        LocaleManager.init(this)
    }

    fun initTracking() {
        EventLogger.start()
    }

    override fun getInstance(): App = instance

    class AppActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) {
            // Recorded for every resumed activity, whether or not it is one of the two types
            // below.
            ResumedActivity.set(activity)
            // BaseActivity and SignInHubActivity screens get the same resume() call as process resume;
            // any other activity gets the pause() call used on process stop.
            if (activity is BaseActivity || activity is SignInHubActivity) {
                BackgroundMusic.resume()
            } else {
                BackgroundMusic.pause()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit
    }

    private inner class AppProcessObserver : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            // The process lifecycle dispatches onCreate once, so BackgroundMusic.setUp runs once
            // per process.
            BackgroundMusic.setUp()
        }

        override fun onStart(owner: LifecycleOwner) = Unit

        override fun onResume(owner: LifecycleOwner) {
            isForeground = true
            BackgroundMusic.resume()
        }

        override fun onPause(owner: LifecycleOwner) = Unit

        /**
         * This pause lasts until a process resume or the resume of a BaseActivity or
         * SignInHubActivity calls resume again.
         */
        override fun onStop(owner: LifecycleOwner) {
            isForeground = false
            BackgroundMusic.pause()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // The music is stopped before its resources are released.
            BackgroundMusic.stop()
            BackgroundMusic.release()
        }
    }
}
