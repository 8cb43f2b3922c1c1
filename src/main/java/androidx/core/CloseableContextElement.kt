/*
 * A coroutine dispatcher that can also be closed.
 */
package androidx.core

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineDispatcher

abstract class CloseableContextElement : CoroutineDispatcher(), Closeable {
    /**
     * Lookups with this key return the context's dispatcher only when it is this type, otherwise
     * null.
     */
    @OptIn(ExperimentalStdlibApi::class)
    companion object CloseableKey : AbstractCoroutineContextKey<CoroutineDispatcher, CloseableContextElement>(
        CoroutineDispatcher.Key,
        { it as? CloseableContextElement }
    )
}
