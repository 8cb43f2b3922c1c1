/*
 * Fixes the bootstrap order for the application. attachBaseContext has the subclass register its
 * instance and copies it into baseInstance before it wraps the context with LocaleManager.
 * onCreate creates the ViewModelStore before setupApp, so subclass setup can already use it.
 * Owning the store makes the application a ViewModelStoreOwner for app-scoped view models.
 */
package com.talmetix.planetevolution.base.application

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.core.LocaleManager
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 应用级基类，负责生命周期引导与 ViewModelStore。
 */
abstract class BaseApplication : Application(), ViewModelStoreOwner {

    private lateinit var mAppViewModelStore: ViewModelStore

    public companion object {
        /**
         * 应用基础实例。
         */
        public lateinit var baseInstance: BaseApplication

        public val instance: BaseApplication get() = baseInstance

        /**
         * 判断当前应用是否处于调试模式。
         */
        public val isDebuggable: Boolean
            get() = baseInstance.applicationInfo != null &&
                (baseInstance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        /** Whether the HTTP log shows headers and bodies: only in debuggable builds. */
        public fun headers(): Boolean = isDebuggable
    }

    abstract fun setupApp()

    abstract fun registerInstance()

    abstract fun getInstance(): BaseApplication

    public override fun attachBaseContext(base: Context) {
        // This has to come first, because getInstance returns the field that registerInstance
        // sets.
        registerInstance()
        baseInstance = getInstance()
        super.attachBaseContext(LocaleManager.wrap(base))
    }

    override fun onCreate() {
        super.onCreate()
        // Reading viewModelStore before this line throws, because the backing field is lateinit.
        mAppViewModelStore = ViewModelStore()
        setupApp()
    }

    override val viewModelStore: ViewModelStore get() = mAppViewModelStore
}
