package androidx.core

/**
 * The private constructor means instances come only from EMPTY or from of, which passes the map
 * through a read-only copy.
 */
data class Tags private constructor(val tags: Map<Class<*>, Any>) {

    companion object {
        @JvmField
        val EMPTY = Tags(emptyMap())
        fun of(tags: Map<Class<*>, Any>): Tags = Tags(tags.toMap())
    }

}
