// Stand-in for Google Sign-In in stubs/: the signed-in account's ID token, name and photo.
package com.google.android.gms.auth.api.signin

import android.net.Uri

class GoogleSignInAccount(val idToken: String?, val displayName: String?, val photoUrl: Uri?)
