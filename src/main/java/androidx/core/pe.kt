package androidx.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The coroutine dispatchers: b() for IO work, c() for the main thread. */
object pe {
    fun b(): CoroutineDispatcher = Dispatchers.IO
    fun c(): CoroutineDispatcher = Dispatchers.Main
}
