package androidx.core

import kotlinx.coroutines.CoroutineScope

/** The coroutine scope the board's merge and statistics code runs in. */
typealias ec = CoroutineScope
