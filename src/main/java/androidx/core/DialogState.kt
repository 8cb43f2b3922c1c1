/*
 * A closed set of dialog states: no dialog, a gift-box dot flag, or whether the user dialog shows.
 */
package androidx.core

sealed class DialogState{
    object NoDialog : DialogState()
    data class ChangeGiftBoxDot(val dot:Boolean) : DialogState()
    data class UserDialog(val isShow:Boolean) : DialogState()
}
