package androidx.core

/**
 * A result handle that wraps the pending DrawableProvider result in sources.
 */
class DrawableHolder(
    val sources: PendingResult<DrawableProvider>
) : ResultHandle
