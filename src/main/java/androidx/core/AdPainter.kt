package androidx.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import coil.compose.rememberAsyncImagePainter
import com.talmetix.planetevolution.R

/**
 * Loads the cross-promotion image from [url] (the banner placeholder shows until it arrives);
 * onLoading runs when the load starts, onSuccess when the image is there.
 */
@Composable
fun rememberAdPainter(url: String?, onLoading: () -> Unit = {}, onSuccess: () -> Unit = {}): Painter {
    val placeholder = painterResource(R.drawable.ic_gpgng_banner)
    return rememberAsyncImagePainter(
        model = url,
        placeholder = placeholder,
        error = placeholder,
        onLoading = { onLoading() },
        onSuccess = { onSuccess() },
    )
}
