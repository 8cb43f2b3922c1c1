/*
 * Shared marker values, each a BracketedValue built from its own name.
 */
package androidx.core

val EMPTY = BracketedValue("EMPTY")
val OFFER_SUCCESS = BracketedValue("OFFER_SUCCESS")
val OFFER_FAILED = BracketedValue("OFFER_FAILED")
val POLL_FAILED = BracketedValue("POLL_FAILED")
val ENQUEUE_FAILED = BracketedValue("ENQUEUE_FAILED")
val ON_CLOSE_HANDLER_INVOKED = BracketedValue("ON_CLOSE_HANDLER_INVOKED")
