/*
 * Gathers the kotlinx dispatchers in one object. Main is read from Dispatchers.Main on every
 * access instead of being captured once, and JvmStatic exposes the default, IO and main
 * dispatchers as static members to Java.
 */
package androidx.core

import kotlinx.coroutines.CoroutineDispatcher as zb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher as gu

object CoroutineDispatchers {
    /**
     * 默认调度器
     */
    @JvmStatic
    val defaultDispatcher: zb = Dispatchers.Default
    
    /**
     * IO调度器
     */
    @JvmStatic
    val ioDispatcher: zb = Dispatchers.IO
    
    /**
     * 不限定线程的调度器
     */
    val unconfinedDispatcher: zb = Dispatchers.Unconfined
    
    /**
     * 主线程调度器，每次访问时读取
     */
    @JvmStatic
    val mainDispatcher: gu
        get() = Dispatchers.Main


}
