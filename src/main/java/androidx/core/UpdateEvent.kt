/*
 * A closed set of update events: a discount update that carries an integer type, or a data-free
 * Empty singleton.
 */
package androidx.core

sealed class UpdateEvent {

    data class UpdateDiscount(val type: Int) : UpdateEvent()

    object Empty : UpdateEvent()
}
