package androidx.core

import java.io.Closeable

/**
 * 基于文件系统的 Handle：首次读取时才打开并缓存 source，关闭后不可再读取。
 */
class FileSourceHandle(
    private val fileSystem: ry,
    val filePath: th,
    val pathString: String,
    private val closeable: Closeable?,
    private val cleanupHook: Handle.Metadata?,
) : Handle() {
    
    private var bufferedSource: y4? = null
    private var closed = false
    
    /**
     * This method holds the same lock as close, so opening and closing never interleave.
     */
    @Synchronized
    override fun openSource(): y4 {
        assertOpen()
        // The source is created on the first call and then reused by every later call.
        return bufferedSource ?: filePath.q(fileSystem).let {
            val source = kx.d(it)
            bufferedSource = source
            source
        }
    }

    @Synchronized
    override fun close() {
        // closed is set first, so openSource fails even if a later close step throws.
        closed = true
        bufferedSource?.let { m.c(it) }
        closeable?.let { m.c(it) }
    }

    override val metadata: Handle.Metadata?
        get() = cleanupHook

    fun assertOpen() {
        // Throws IllegalStateException with the message "closed" once close has run.
        check(!closed) { "closed" }
    }
}
