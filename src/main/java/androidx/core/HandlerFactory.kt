/*
 * Builds a Handler on the main looper; ActivityTimerState creates it lazily.
 */
package androidx.core

import android.os.Handler
import android.os.Looper

object HandlerFactory : Function0<Handler> {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
