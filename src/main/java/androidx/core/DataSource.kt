package androidx.core

/**
 * Where loaded data came from, nearest first.
 */
enum class DataSource {
    /** The in-memory cache. */
    MEMORY_CACHE,

    /** In memory but not in the cache. */
    MEMORY,

    /** A file on disk. */
    DISK,

    /** A location on the network. */
    NETWORK;
}
