package androidx.core

/** A click action held for a backdrop: onClick runs it. */
class ClickHandler(private val action: () -> Unit) {
    fun onClick() = action()
}
