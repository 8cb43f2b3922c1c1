package androidx.core

class ResourceKey(
    val source: ResourceSource,
    val name: String?,
    val mode: ResourceMode
) : ResourceResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // mode is compared by identity, so equal keys need the same mode instance. hashCode uses
        // the same three fields.
        return other is ResourceKey &&
            source == other.source &&
            name == other.name &&
            mode === other.mode
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + mode.hashCode()
        return result
    }
}
