package androidx.core

import java.util.NoSuchElementException

@Suppress("UNCHECKED_CAST")
fun <K, V> Map<K, out V>.getOrThrow(key: K): V {
    // DefaultValueMap lookups go to getOrDefaultValue and skip the containsKey check below.
    return if (this is DefaultValueMap<*, *>) {
        (this as DefaultValueMap<K, *>).getOrDefaultValue(key) as V
    } else {
        val value = get(key)
        // A null value only counts as missing when the key is absent
        if (value == null && !containsKey(key)) {
            throw NoSuchElementException("Key $key is missing in the map.")
        }
        value as V
    }
}
