/*
 * When invoked, opens a fixed privacy policy address through AppContextHolder.openUrl, using the
 * captured context.
 */
package androidx.core

import android.content.Context
import kotlin.jvm.internal.Lambda

class OpenPolicyUrlAction(
    private val context: Context
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        AppContextHolder.openUrl(
            context = context,
            url = "http://policy.example/privacy.html"
        )
    }
}
