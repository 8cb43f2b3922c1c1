package androidx.core

import android.content.Context
import coil.request.ImageRequest

/** Coil's ImageRequest.Builder under its short names: oo.a(context).b(data).a() builds a request for data. */
object oo {
    fun a(context: Context): ImageRequest.Builder = ImageRequest.Builder(context)
}

fun ImageRequest.Builder.b(data: Any?): ImageRequest.Builder = data(data)

fun ImageRequest.Builder.a(): ImageRequest = build()
