/*
 * Forwards each call to an optional callback; when the callback is null, invoking does nothing.
 */
package androidx.core

import kotlin.jvm.internal.Lambda

class OptionalCallbackInvoker(
    private val callback: (() -> Unit)?
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
