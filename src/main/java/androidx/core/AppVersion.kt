package androidx.core

/** The app's version name, sent with every request and shown in the settings. */
object AppVersion {
    fun name(): String = runCatching {
        val ctx = AppContextHolder.getContext()
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
    }.getOrNull() ?: "1.0.0"
}
