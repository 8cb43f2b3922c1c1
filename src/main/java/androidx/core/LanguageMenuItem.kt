package androidx.core

import android.content.Context
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.talmetix.planetevolution.ui.setting.viewmodel.SettingViewModel

/** The language names of the settings menu, each in its own language: 0 English, 1 simplified and 2 traditional Chinese. */
private val languageNames = arrayOf("English", "简体中文", "繁體中文")

/**
 * One row of the settings' language menu: picking it applies [language] (as SettingViewModel's
 * language index) and then runs [onClick], which closes the menu.
 */
@Composable
fun updateMyDropdownMenuItem(language: Int, context: Context, model: SettingViewModel, onClick: () -> Unit) {
    DropdownMenuItem(onClick = {
        model.handleAction(SettingAction.ChangeLanguage(context, language))
        onClick()
    }) {
        Text(
            languageNames[language],
            color = Color.White,
            fontSize = 16.sp
        )
    }
}
