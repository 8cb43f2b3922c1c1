package androidx.core

import com.talmetix.planetevolution.utils.DetectExceptionUtils

/** Environment check set-up. */
object va {
    /**
     * Binds the single-instance name at start, so this process holds it before the detection runs
     * and a second copy of the app started later is the one reported as already running.
     */
    fun g() {
        DetectExceptionUtils.checkAlreadyRunning()
    }
}
