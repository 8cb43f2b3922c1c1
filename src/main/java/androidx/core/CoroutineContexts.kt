/*
 * Combines two coroutine contexts and treats Chainable elements specially. When neither side holds
 * one, the plain plus is used. Otherwise each Chainable in the base context applies itself to the
 * same-key element of the added context, and the rest of the added context passes through
 * CopyableElementFolder. newCoroutineContext merges a scope's context this way and adds
 * Dispatchers.Default when no interceptor is present.
 */
package androidx.core

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

fun mergeContexts(
    context: CoroutineContext,
    addedContext: CoroutineContext,
    copyable: Boolean
): CoroutineContext {
    val hasChanged = context.hasCopyableElements()
    val hasUndispatched = addedContext.hasCopyableElements()
    return if (!hasChanged && !hasUndispatched)
        context + addedContext
    else {
        // Elements of addedContext that were not merged into a chainable element of context
        var leftover = addedContext

        val initResult = context.fold<CoroutineContext>(EmptyCoroutineContext) { acc, element ->
            if (element !is Chainable<*>) acc + element
            else {
                // A matched key is removed from leftover so that the final plus does not add the
                // applied element a second time.
                val aapplied = leftover[element.key]
                if (aapplied == null) acc + if (copyable) element.self() else element
                else {
                    leftover = leftover.minusKey(element.key)
                    val cc = element.applyTo(aapplied)
                    acc + cc
                }
            }
        }
        if (hasUndispatched)
            // This is reached only when addedContext holds a Chainable, and the folder swaps each
            // remaining Chainable for its self() result.
            leftover = leftover.fold<CoroutineContext>(EmptyCoroutineContext, CopyableElementFolder)
        initResult + leftover
    }
}

fun mergeContextsNoCopy(context: CoroutineContext, addedContext: CoroutineContext): CoroutineContext =
    if (!addedContext.hasCopyableElements())
        context + addedContext
    else mergeContexts(context, addedContext, false)

internal fun newCoroutineContext(scope: CoroutineScope, context: CoroutineContext): CoroutineContext {
    val combined = mergeContexts(scope.coroutineContext, context, true)
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null)
        combined + Dispatchers.Default else combined
}

internal fun CoroutineContext.getContextName(): String? = null

internal fun CoroutineContext.hasCopyableElements(): Boolean = fold(false, HasCopyableElementPredicate)
