package androidx.core

import coil.key.Keyer
import coil.request.Options
import java.io.File

/** A [Keyer] that adds an optional modified date to the string representation of a file. */
class FileKeyer(@JvmField val includeModified: Boolean) : Keyer<File> {

    override fun key(data: File, options: Options): String {
        // Adding the modified time gives a file rewritten at the same path a new key.
        return if (includeModified) "${data.path}:${data.lastModified()}" else data.path
    }
}
