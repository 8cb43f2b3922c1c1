package androidx.core

/** The reward popup's state under its short name: g90(isShow, type, amount). */
typealias g90 = SuccessDialogState
