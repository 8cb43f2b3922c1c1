package com.talmetix.planetevolution

import android.net.LocalServerSocket
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import java.io.File
import java.io.IOException

/*
 * Robolectric's device differs from a phone where the app's anti-cheat looks (DetectExceptionUtils):
 * its files dir is a temp folder and its LocalServerSocket cannot bind. These shadows (registered in
 * robolectric.properties) give the tests a phone's: the app's files dir under /data/user/0, and an
 * abstract socket name that one owner at a time can bind.
 */

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
class PhoneFilesDir {
    @Implementation
    fun getFilesDir(): File = File("/data/user/0/com.talmetix.planetevolution/files")
}

@Implements(LocalServerSocket::class)
class PhoneLocalServerSocket {
    @Implementation
    fun __constructor__(name: String) {
        synchronized(bound) { if (!bound.add(name)) throw IOException("Address already in use") }
    }

    companion object {
        private val bound = HashSet<String>()

        @Resetter
        @JvmStatic
        fun reset() = synchronized(bound) { bound.clear() }
    }
}
