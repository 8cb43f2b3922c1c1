// Stand-in for Google Sign-In in stubs/: reads back the account that the stand-in sign-in screen put in its result intent.
package com.google.android.gms.auth.api.signin

import android.content.Intent
import android.net.Uri
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

object GoogleSignIn {
    /** Status code of a sign-in that was cancelled or had no account to give. */
    const val SIGN_IN_CANCELLED = 12501

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val idToken = data?.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN)
        val name = data?.getStringExtra(SignInHubActivity.EXTRA_NAME)
        if (idToken == null && name == null) return Task(null, ApiException(SIGN_IN_CANCELLED))
        val photo = data?.getStringExtra(SignInHubActivity.EXTRA_PHOTO_URL)
        return Task(GoogleSignInAccount(idToken, name, photo?.let(Uri::parse)), null)
    }
}
