/*
 * Wraps a no-argument callback as a function object that forwards each call to it.
 */
package androidx.core

import kotlin.jvm.internal.Lambda

class CallbackInvoker(
    private val callback: () -> Unit
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
