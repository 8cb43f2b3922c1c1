package androidx.core

/** The lucky-draw call's code: the spin number the client has reached today, which the server checks against its own. */
object ItemCodes {
    val instance: ItemCodes get() = this

    fun codeOf(itemId: Int): String = itemId.toString()
}
