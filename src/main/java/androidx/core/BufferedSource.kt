/*
 * Declares a buffered okio Source that is also a ReadableByteChannel, offering reads of bytes,
 * shorts, ints, strings, byte strings and byte arrays, option matching, lookahead through peek,
 * and direct access to a Buffer. Most members declare IOException, while peek, inputStream,
 * getBuffer and buffer do not.
 */
package androidx.core

import java.io.IOException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import okio.Buffer
import okio.ByteString
import okio.Options
import okio.Sink
import okio.Source

/**
 * Source that is also a ReadableByteChannel, so it can be passed wherever NIO channels are
 * expected. Every read can throw IOException.
 */
public interface BufferedSource : Source, ReadableByteChannel {

    /**
     * Answers with a Boolean, whereas require takes the same count and returns nothing, so a
     * shortfall there can only be signalled through the declared IOException.
     */
    @Throws(IOException::class)
    public fun request(byteCount: Long): Boolean

    @Throws(IOException::class)
    public fun C(): String

    @Throws(IOException::class)
    public fun G(): Int

    @Throws(IOException::class)
    public fun readByteArray(byteCount: Long): ByteArray

    /**
     * Returns an Int that refers to the Options passed in.
     */
    @Throws(IOException::class)
    public fun select(options: Options): Int

    /**
     * Same Short result as readShort, read in little-endian byte order.
     */
    @Throws(IOException::class)
    public fun readShortLe(): Short

    @Throws(IOException::class)
    public fun M(): Long

    /**
     * Returns another BufferedSource rather than a Buffer, and declares no IOException.
     */
    public fun peek(): BufferedSource

    @Throws(IOException::class)
    public fun require(byteCount: Long)

    @Throws(IOException::class)
    public fun c0(): Long

    /**
     * Gives the same data as a java.io.InputStream for stream-based APIs.
     */
    public fun inputStream(): InputStream

    @Throws(IOException::class)
    public fun f(byteCount: Long): String

    /**
     * Both getBuffer and buffer return a Buffer, so an implementer must supply each.
     */
    public fun getBuffer(): Buffer

    public fun buffer(): Buffer

    @Throws(IOException::class)
    public fun readByteString(byteCount: Long): ByteString

    /**
     * The count comes back as a Long, so totals beyond Int range fit.
     */
    @Throws(IOException::class)
    public fun readAll(sink: Sink): Long

    @Throws(IOException::class)
    public fun exhausted(): Boolean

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
