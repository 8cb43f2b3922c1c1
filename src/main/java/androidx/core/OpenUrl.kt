package androidx.core

import android.content.Context

/** Opens [url] in the browser or store app; a null or empty url opens nothing. */
fun Context.openUrl(url: String?) {
    if (!url.isNullOrEmpty()) AppContextHolder.openUrl(this, url)
}

@JvmName("openUrlWith")
fun openUrl(context: Context, url: String) = AppContextHolder.openUrl(context, url)
