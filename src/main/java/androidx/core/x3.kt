package androidx.core

/** The base of the request bodies (Param): sent as JSON through the API service's Gson converter. */
abstract class x3
