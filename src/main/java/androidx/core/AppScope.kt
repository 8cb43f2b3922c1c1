package androidx.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** The app-wide coroutine scope: main, living as long as the process. */
object AppScope {
    val main: CoroutineScope = MainScope()
}
