/*
 * Emits three dropdown items, in the order 1, 2, then 0, each built by updateMyDropdownMenuItem
 * with the same context and view model.
 */
package androidx.core

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.talmetix.planetevolution.ui.setting.viewmodel.SettingViewModel

class DropdownMenuContent(
    private val context: Context,
    private val model: SettingViewModel,
    private val state: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Each click handler is remembered with state as its key, so the same action object is
        // reused across recompositions until a different state instance is passed in. All three
        // handlers only set that state to false, so any item click closes the menu.
        updateMyDropdownMenuItem(
            1,
            context = context,
            model = model,
            onClick = remember(state) { DropdownItemOneAction(state) }
        )

        updateMyDropdownMenuItem(
            2,
            context = context,
            model = model,
            onClick = remember(state) { DropdownItemTwoAction(state) }
        )

        updateMyDropdownMenuItem(
            0,
            context = context,
            model = model,
            onClick = remember(state) { DropdownItemZeroAction(state) }
        )
    }
}
