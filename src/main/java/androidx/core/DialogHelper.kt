package androidx.core

import android.app.AlertDialog
import android.content.Context
import android.widget.CheckBox
import com.talmetix.planetevolution.R

/**
 * The building catalogue's confirm dialog for a house unlocked by video. Confirm plays the rewarded
 * video and runs [onConfirm] once it is earned; with "no hint today" ticked it also runs
 * [onNoHintToday]. Cancel runs [onCancel] with the box's state.
 */
object DialogHelper {
    fun showConfirm(
        context: Context,
        onCancel: (Boolean) -> Unit,
        onConfirm: () -> Unit,
        onNoHintToday: () -> Unit,
    ) {
        val noHint = CheckBox(context).apply { setText(R.string.no_hint_today) }
        AlertDialog.Builder(context)
            .setTitle(R.string.dialog_title_notice)
            .setMessage(R.string.building_video_confirm)
            .setView(noHint)
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel(noHint.isChecked) }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (noHint.isChecked) onNoHintToday()
                RewardedAdLauncher.show(context, {}, onConfirm, {})
            }
            .show()
    }
}
