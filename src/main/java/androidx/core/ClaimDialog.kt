package androidx.core

import android.app.AlertDialog
import android.content.Context
import com.talmetix.planetevolution.R

/** Asks before a task's [coins] reward is claimed: Claim runs [claim], Cancel closes. */
fun Context.showClaimDialog(coins: Int, claim: () -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(R.string.task_dialog_title)
        .setMessage(getString(R.string.task_claim_message, coins))
        .setPositiveButton(R.string.claim) { _, _ -> claim() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
