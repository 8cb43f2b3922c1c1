package com.talmetix.planetevolution.ui.publicity

import android.content.Context
import androidx.core.share
import com.talmetix.planetevolution.ui.publicity.viewmodel.PublicityViewModel

/**
 * Each invoke builds a fresh listener bound to the same view model.
 */
private class OpenDialogAction(
    private val context: Context,
    private val viewModel: PublicityViewModel,
) : () -> Unit {
    override fun invoke() {
        // Only the result callback is passed; the other parameters keep their defaults.
        context.share(callback = ShareResultListener(viewModel))
    }
}
