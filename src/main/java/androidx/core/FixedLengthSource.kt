/*
 * Wraps an okio Source so that exactly expectedLength bytes are delivered. bytesRead counts the
 * bytes passed through. In strict mode each read is capped at the bytes still expected, and the
 * stream reports its end (-1) once that count is reached. Ending early or passing the length
 * throws an IOException, and any surplus bytes are cut from the sink first.
 */
package androidx.core

import java.io.IOException
import okio.Buffer
import okio.ForwardingSource
import okio.Source as ByteSource

class FixedLengthSource(
    delegate: ByteSource,
    private val expectedLength: Long,
    private val strictLength: Boolean
) : ForwardingSource(delegate) {

    private var bytesRead: Long = 0

    override fun read(sink: Buffer, byteCount: Long): Long {
        val allowedBytes =
            if (bytesRead > expectedLength) 0L
            else if (strictLength) {
                val remaining = expectedLength - bytesRead
                if (remaining == 0L) return -1L
                minOf(byteCount, remaining)
            } else byteCount

        val readCount = super.read(sink, allowedBytes)
        if (readCount != -1L) bytesRead += readCount

        // Example: expected 100, with 60 read when the source ends, throws "expected 100 bytes but
        // got 60".
        val isLessThanExpected = bytesRead < expectedLength && readCount == -1L
        val isMoreThanExpected = bytesRead > expectedLength
        if (isLessThanExpected || isMoreThanExpected) {
            if (readCount > 0L && bytesRead > expectedLength) {
                // The source returned more bytes than expected; drop the surplus from the sink.
                val offendingBytes = bytesRead - expectedLength
                val correctByteCount = sink.size - offendingBytes
                truncateToSize(sink, correctByteCount)
            }

            throw IOException("expected $expectedLength bytes but got $bytesRead")
        }
        return readCount
    }

    /**
     * writeAll moves every byte out of the buffer, then only the first size bytes are written back
     * and the rest are discarded.
     */
    fun truncateToSize(buffer: Buffer, size: Long) {
        val correctedSink = Buffer()
        correctedSink.writeAll(buffer)
        buffer.write(correctedSink, size)
        correctedSink.clear()
    }
}
