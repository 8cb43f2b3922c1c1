/*
 * Four states an iterator can be in, from ready to failed.
 */
package androidx.core

enum class IteratorState { Ready, NotReady, Done, Failed }
