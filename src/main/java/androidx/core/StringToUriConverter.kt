package androidx.core

import android.net.Uri
import androidx.core.net.toUri

class StringToUriConverter : su<String, Uri> {
    /**
     * context is ignored; the result depends only on the string.
     */
    override fun a(value: String, context: zx): Uri {
        return value.toUri()
    }
}
