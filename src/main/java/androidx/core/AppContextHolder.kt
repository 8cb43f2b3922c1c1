package androidx.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import com.talmetix.planetevolution.base.application.BaseApplication

/**
 * Hands out the application context, the current activity and its strings.
 */
object AppContextHolder {
    fun getContext(): Context = BaseApplication.baseInstance
    fun get(): Context = getContext()
    fun context(): Context = getContext()

    /** The resumed activity when there is one, else the application. */
    fun getActivityContext(): Context = ResumedActivity.current() ?: getContext()

    fun getString(id: Int, vararg args: Any?): String =
        if (args.isEmpty()) getContext().getString(id) else getContext().getString(id, *args)

    /** Unwraps ContextWrappers until an Activity is found. */
    fun getActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    fun openUrl(context: Context, url: String) {
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    fun toast(msg: String?) = ToastUtils.show(msg)
}
