/*
 * Opens the share chooser and reports which target the user picked. A receiver on the application
 * context listens for an action tied to this package; a PendingIntent for that action goes to the
 * chooser as its IntentSender. On a pick, the system sends the chosen component back to the
 * receiver.
 */
package androidx.core

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.talmetix.planetevolution.R

/**
 * Opens the system share sheet for [text] (by default the app's store page). When the user picks
 * a target, [callback] gets that target's package name.
 */
fun Context.share(
    text: String = "https://play.google.com/store/apps/details?id=$packageName",
    title: String = getString(R.string.share),
    callback: (String) -> Unit = {},
) {
    val app = applicationContext
    val action = "$packageName.SHARE_TARGET_CHOSEN"
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Unregisters first, so each share call's receiver fires at most once; runCatching
            // absorbs the exception if it is already unregistered.
            runCatching { app.unregisterReceiver(this) }
            @Suppress("DEPRECATION")
            val chosen = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
            // A broadcast without the chosen component reaches the callback as an empty string.
            callback(chosen?.packageName ?: "")
        }
    }
    ContextCompat.registerReceiver(app, receiver, IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)
    val chosenIntent = PendingIntent.getBroadcast(
        this, 0, Intent(action).setPackage(packageName),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
    )
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    val chooser = Intent.createChooser(send, title, chosenIntent.intentSender)
    // Only an Activity can start an activity without the new-task flag.
    if (this !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(chooser)
}
