package androidx.core

/**
 * The activation dialog's actions: b loads the requirements, a activates.
 * ActivationAction hands out the same actions under the dialog's names.
 */
sealed class r0 {
    object a : r0()
    object b : r0()
}

object ActivationAction {
    val Load: r0 get() = r0.b
    val Activate: r0 get() = r0.a
}
