package androidx.core

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInClient

/** Hands out the Google sign-in client whose intent the login button launches. */
object GoogleSignInHelper {
    fun getClient(context: Context): GoogleSignInClient = GoogleSignInClient(context)
}
