package androidx.core

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Shows a short toast on the main thread; empty messages are skipped.
 */
object ToastUtils {
    fun show(msg: String?) {
        if (msg.isNullOrEmpty()) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}
