package androidx.core

/**
 * The login screen's actions: a sets the loading flag, b hands over a signed-in Google account
 * (id token, avatar url, display name, account type). UserAction makes them under the dialog's names.
 */
sealed class ud0 {
    data class a(val loading: Boolean) : ud0() {
        fun a(): Boolean = loading
    }

    data class b(val idToken: String, val avatar: String, val userName: String, val accountType: Int) : ud0() {
        fun a(): String = idToken
        fun b(): String = avatar
        fun c(): String = userName
        fun d(): Int = accountType
    }
}

object UserAction {
    fun Loading(loading: Boolean): ud0 = ud0.a(loading)
    fun Success(idToken: String, avatar: String, userName: String, accountType: Int): ud0 =
        ud0.b(idToken, avatar, userName, accountType)
}
