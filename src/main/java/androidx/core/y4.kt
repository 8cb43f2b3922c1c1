package androidx.core

import java.io.IOException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import okio.Buffer as v4
import okio.ByteString as m5
import okio.Options as yx
import okio.Sink as b70
import okio.Source as l70

/**
 * Source that is also a ReadableByteChannel, so it can be passed wherever NIO channels are
 * expected. Every read can throw IOException.
 */
public interface y4 : l70, ReadableByteChannel {

    @Throws(IOException::class)
    public fun A(byteCount: Long): Boolean

    @Throws(IOException::class)
    public fun C(): String

    @Throws(IOException::class)
    public fun G(): Int

    @Throws(IOException::class)
    public fun I(byteCount: Long): ByteArray

    @Throws(IOException::class)
    public fun J(options: yx): Int

    @Throws(IOException::class)
    public fun L(): Short

    @Throws(IOException::class)
    public fun M(): Long

    public fun Q(): y4

    @Throws(IOException::class)
    public fun Z(byteCount: Long)

    @Throws(IOException::class)
    public fun c0(): Long

    /**
     * Gives the same data as a java.io.InputStream for stream-based APIs.
     */
    public fun d0(): InputStream

    @Throws(IOException::class)
    public fun f(byteCount: Long): String

    public fun i(): v4

    public fun m(): v4

    @Throws(IOException::class)
    public fun n(byteCount: Long): m5

    @Throws(IOException::class)
    public fun p(sink: b70): Long

    @Throws(IOException::class)
    public fun q(): Boolean

    @Throws(IOException::class)
    public fun readByte(): Byte

    @Throws(IOException::class)
    public fun readInt(): Int

    @Throws(IOException::class)
    public fun readShort(): Short

    @Throws(IOException::class)
    public fun s(): Long

    @Throws(IOException::class)
    public fun skip(byteCount: Long)

    @Throws(IOException::class)
    public fun t(byteCount: Long): String
}
