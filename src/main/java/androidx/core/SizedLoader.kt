package androidx.core

/**
 * Loads a result for a request that carries a key and a target size.
 */
interface SizedLoader {

    interface SizedRequest {
        fun getKey(): RequestKey

        fun getSize(): TargetSize
    }

    /**
     * This is a suspending function, so it must be called from a coroutine.
     */
    suspend fun load(request: SizedRequest): LoadResult
}
