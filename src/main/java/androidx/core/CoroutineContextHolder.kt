/*
 * Declares a contract for types that expose a coroutine context.
 */
package androidx.core

import kotlin.coroutines.CoroutineContext

interface CoroutineContextHolder {
    val coroutineContext: CoroutineContext
}
