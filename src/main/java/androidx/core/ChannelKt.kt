package androidx.core

/**
 * Returns a v8 typed as u8; owner may be null.
 */
fun <T> createChannel(owner: dq? = null): u8<T> = v8(owner)
