/*
 * Coil mapper turning String data into a Uri with toUri for image requests.
 */
package androidx.core

import android.net.Uri
import androidx.core.net.toUri
import coil.map.Mapper as su
import coil.request.Options as zx

class StringToUriConverter : su<String, Uri> {
    override fun map(value: String, context: zx): Uri {
        return value.toUri()
    }
}
