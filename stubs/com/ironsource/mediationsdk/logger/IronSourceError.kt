// Stand-in for the ironSource SDK in stubs/: an error code with its message.
package com.ironsource.mediationsdk.logger

class IronSourceError(val errorCode: Int, val errorMessage: String?)
