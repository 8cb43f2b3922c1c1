// Stand-in for Google Sign-In in stubs/: the sign-in screen; finishes at once with the account set in its settings, or cancelled when none is set.
package com.google.android.gms.auth.api.signin.internal

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * The account comes from the shared preferences file "google_signin_standin" (keys idToken, name, photoUrl),
 * else from the system properties signin.idToken, signin.name and signin.photoUrl.
 */
class SignInHubActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences(PREFS, MODE_PRIVATE)
        fun setting(key: String) = prefs.getString(key, null) ?: System.getProperty("signin.$key")
        val idToken = setting("idToken")
        val name = setting("name")
        if (idToken == null && name == null) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(
                RESULT_OK,
                Intent().putExtra(EXTRA_ID_TOKEN, idToken).putExtra(EXTRA_NAME, name)
                    .putExtra(EXTRA_PHOTO_URL, setting("photoUrl")),
            )
        }
        finish()
    }

    companion object {
        const val PREFS = "google_signin_standin"
        const val EXTRA_ID_TOKEN = "signin.idToken"
        const val EXTRA_NAME = "signin.name"
        const val EXTRA_PHOTO_URL = "signin.photoUrl"
    }
}
