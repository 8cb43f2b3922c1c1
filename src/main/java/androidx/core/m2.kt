package androidx.core

/** The app's version name, sent with every request and shown in the settings. */
object m2 {
    val a: m2 get() = this

    fun a(): String = runCatching {
        val ctx = AppContextHolder.getContext()
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
    }.getOrNull() ?: "1.0.0"
}
