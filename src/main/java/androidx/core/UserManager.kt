package androidx.core

/** The signed-in user's name and ids, as AppPrefs keeps them. */
object UserManager {
    val instance: UserManager get() = this

    fun getUserName(): String? = AppPrefs.instance.userName
    fun getUserId(): Int = AppPrefs.instance.userId
    fun getUserWebId(): Int = AppPrefs.instance.userWebId
}
