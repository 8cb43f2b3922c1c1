// Stand-in for Facebook Audience Network in stubs/: an error code with its message.
package com.facebook.ads

class AdError(val errorCode: Int, val errorMessage: String?)
