package androidx.core

import java.io.Closeable
import java.io.IOException

/**
 * A closeable source of bytes.
 */
internal interface ByteSource : Closeable {

    /**
     * Reads bytes from this source into [sink], at most [byteCount] of them.
     */
    @Throws(IOException::class)
    fun read(sink: okio.Buffer, byteCount: Long): Long

    /**
     * The timeout of this source.
     */
    fun timeout(): okio.Timeout

    /**
     * Closes the source.
     */
    @Throws(IOException::class)
    override fun close()
}
