/*
 * Extends Flow with fuse, which returns a Flow set up with a given coroutine context, buffer
 * capacity and overflow policy; every argument has a default, so fuse() can be called with none.
 */
package androidx.core

import kotlin.coroutines.CoroutineContext as xb
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow as w4
import kotlinx.coroutines.flow.Flow as ci

public interface Fuseable<T> : ci<T> {
    // 未传参数时使用 EmptyCoroutineContext、容量 -3 和 SUSPEND 溢出策略
    public fun fuse(
        context: xb = EmptyCoroutineContext,
        capacity: Int = -3,
        onBufferOverflow: w4 = w4.SUSPEND
    ): ci<T>
}
