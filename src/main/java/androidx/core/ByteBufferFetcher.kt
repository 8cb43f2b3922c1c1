/*
 * Lets Coil load images from an in-memory ByteBuffer. The factory wraps each buffer in a fetcher,
 * which copies the buffer's bytes into an okio Buffer and returns them as a memory source with no
 * MIME type.
 */
package androidx.core

import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import java.nio.ByteBuffer

internal class ByteBufferFetcher(
    private val buffer: ByteBuffer,
    private val options: Options,
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val source = okio.Buffer()
        try {
            source.write(buffer)
        } finally {
            // Rewinds to position zero even if the copy throws, because writing consumes the
            // buffer; a later fetch of the same buffer then reads it from the start.
            buffer.position(0)
        }

        return SourceResult(
            source = ImageSource(source, options.context),
            mimeType = null,
            dataSource = DataSource.MEMORY,
        )
    }

    class Factory : Fetcher.Factory<ByteBuffer> {
        override fun create(
            data: ByteBuffer,
            options: Options,
            imageLoader: ImageLoader,
        ): Fetcher = ByteBufferFetcher(data, options)
    }
}
