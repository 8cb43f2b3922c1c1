package androidx.core

/** The dialog window's back-press, outside-tap and width settings, under the names the dialogs use. */
typealias DialogProperties = androidx.compose.ui.window.DialogProperties
typealias DialogConfig = androidx.compose.ui.window.DialogProperties
typealias DialogOptions = androidx.compose.ui.window.DialogProperties
