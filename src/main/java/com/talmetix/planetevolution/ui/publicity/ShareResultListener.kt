/*
 * Passed as the share callback by OpenDialogAction; ignores the String it receives and forwards
 * xz.a(1) to the view model's handleAction.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.core.xz
import com.talmetix.planetevolution.ui.publicity.viewmodel.PublicityViewModel

internal class ShareResultListener(
    private val viewModel: PublicityViewModel,
) : (String) -> Unit {
    override fun invoke(target: String) {
        viewModel.handleAction(xz.a(1))
    }
}
