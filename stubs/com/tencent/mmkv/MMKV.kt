// Stand-in in stubs/ for Tencent's MMKV, whose native library cannot load on a JVM: only initialize(), which the
// app calls at start-up; it makes MMKV's root folder under the app's files dir and returns its path, as MMKV does.
package com.tencent.mmkv

import android.content.Context
import java.io.File

class MMKV private constructor() {
    companion object {
        private var rootDir: String? = null

        @JvmStatic
        fun initialize(context: Context): String =
            File(context.filesDir, "mmkv").apply { mkdirs() }.absolutePath.also { rootDir = it }
    }
}
