// Stand-in for Google Sign-In in stubs/: gives the intent that opens the stand-in sign-in screen.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity

class GoogleSignInClient(private val context: Context) {
    val signInIntent: Intent
        get() = Intent(context, SignInHubActivity::class.java)
}
