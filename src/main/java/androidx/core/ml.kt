package androidx.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** The app-wide coroutine scope: a, living as long as the process. */
object ml {
    val a: CoroutineScope = MainScope()
}
