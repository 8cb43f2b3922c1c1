/*
 * Three initialization modes, whose ordinals follow the listed order.
 */
package androidx.core

enum class LazyInitMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;
}
