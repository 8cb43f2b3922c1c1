package androidx.core

/** The server's key of a building in the catalogue (the path of its buy call). */
object BuildingCodes {
    val instance: BuildingCodes get() = this

    fun toKey(entityId: Int): String = entityId.toString()
}
