/*
 * Holds one key string, decoded once when the object initializes.
 */
package androidx.core

object StringKeys {
    val lookupKey = StringDecoder.decode("167bb203d", "85460dcd")
}
