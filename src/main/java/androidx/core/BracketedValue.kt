/*
 * Wraps a label so that toString returns it in angle brackets, for example label x gives <x>.
 */
package androidx.core

class BracketedValue(@JvmField val label: String) {
    override fun toString(): String = "<$label>"
}
