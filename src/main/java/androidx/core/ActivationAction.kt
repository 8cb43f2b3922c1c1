package androidx.core

/** The activation dialog's actions: Load loads the requirements, Activate activates. */
sealed class ActivationAction {
    object Activate : ActivationAction()
    object Load : ActivationAction()
}
