// Stand-in for Google Play services in stubs/: a failed API call with its status code.
package com.google.android.gms.common.api

class ApiException(val statusCode: Int) : Exception("status $statusCode")
