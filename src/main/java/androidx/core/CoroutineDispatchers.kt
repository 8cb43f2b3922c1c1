package androidx.core

/**
 * mainDispatcher is read again on every access. The other dispatchers are fixed when the object is
 * created.
 */
object CoroutineDispatchers {
    /**
     * 默认调度器
     */
    @JvmStatic
    val defaultDispatcher: zb = ld.g
    
    /**
     * IO调度器
     */
    @JvmStatic
    val ioDispatcher: zb = id.b
    
    /**
     * 不限定线程的调度器
     */
    val unconfinedDispatcher: zb = wc0.a
    
    /**
     * 主线程调度器，每次访问时读取
     */
    @JvmStatic
    val mainDispatcher: gu
        get() = iu.c


}
