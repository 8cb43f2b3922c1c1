package androidx.core

import android.content.Context

/** Links the rating dialog opens: the app's store page and web pages. */
object AppLinks {
    fun openStorePage(context: Context, packageName: String) =
        AppContextHolder.openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")

    fun openUrl(context: Context, url: String) = AppContextHolder.openUrl(context, url)
}
