package androidx.core

import android.content.Context
import android.graphics.drawable.Drawable
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.ImageResult

/** Coil's image loader under its short names: b8.a(context).a(request).a() loads the request's drawable (null on failure). */
object b8 {
    fun a(context: Context): coil.ImageLoader = context.imageLoader
}

suspend fun coil.ImageLoader.a(request: ImageRequest): ImageResult = execute(request)

fun ImageResult.a(): Drawable? = drawable
