package androidx.core

/** The web id of a deep link waiting for the user dialog (login, then bind); a() gives it back. */
data class WidParam(val wid: String) {
    fun a(): String? = wid
}
