package androidx.core

/** DialogState under its short name: du.a(dot) shows or hides the main screen's gift-box dot. */
object du {
    fun a(dot: Boolean): DialogState = DialogState.ChangeGiftBoxDot(dot)
}
