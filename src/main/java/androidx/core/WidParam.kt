package androidx.core

/** The web id of a deep link waiting for the user dialog (login, then bind). */
data class WidParam(val wid: String)
