/*
 * Runs environment checks and reports the first one that trips. detectEnvironment tries
 * isXposedHooked, then isX86Abi, then isSuspiciousPath, and returns true with 1, 2 or 4, or false
 * with -1 when none trips. isSuspiciousPath combines a check on the files-directory path, a scan
 * of installed packages and checkAlreadyRunning. checkAlreadyRunning keeps its named
 * LocalServerSocket in a shared volatile field. The hook check is a native call whose library is
 * loaded when the object initializes.
 */
package com.talmetix.planetevolution.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.LocalServerSocket
import android.os.Build
import java.io.IOException
import java.util.regex.Pattern

object DetectExceptionUtils {
    @Volatile
    var serverSocket: LocalServerSocket? = null
    /**
     * The first successful bind stays open in serverSocket; if the name is already bound, the
     * constructor throws IOException and the result is true.
     */
    fun checkAlreadyRunning(): Boolean {
        return try {
            if (serverSocket == null) {
                serverSocket = LocalServerSocket("PlanetEvolution")
            }
            false
        } catch (e: IOException) {
            true
        }
    }

    fun detectEnvironment(context: Context): Pair<Boolean, Int> {
        return when {
            isXposedHooked() -> Pair(true, 1)
            isX86Abi() -> Pair(true, 2)
            isSuspiciousPath(context) -> Pair(true, 4)
            else -> Pair(false, -1)
        }
    }

    /**
     * 检测当前应用路径，是否被特殊处理过。
     */
    @SuppressLint("SdCardPath")
    fun isSuspiciousPath(context: Context): Boolean {
        // Accepted paths are /data/data/<pkg>/files or, ignoring case, /data/user/<one segment>,
        // optionally followed by /<digits> and then /<pkg>/files; for example
        // /data/user/0/com.talmetix.planetevolution/files matches.
        val nameGatherPat = "(?i)^/data/user/[^/]+(?:/\\d+)?(?:/com.talmetix.planetevolution/files)?$"
        val nameGather = context.filesDir.absolutePath == "/data/data/com.talmetix.planetevolution/files"
                || Pattern.matches(nameGatherPat, context.filesDir.absolutePath)
        val magicPkgInstalled = hasMagicPackage(context)
        // A path in neither form counts as suspicious; a matching path still counts if it contains
        // 999, if a matching package is installed, or if the socket name is already taken.
        return !nameGather || (context.filesDir.absolutePath.contains("999") || magicPkgInstalled || checkAlreadyRunning())
    }

    fun isXposedHooked(): Boolean {
        // Only a status of exactly 2 counts as hooked.
        return runCatching { getXposedStat() == 2 }.getOrDefault(false)
    }

    /**
     * Joins all supported ABIs with commas, so any entry containing x86, x86_64 included, makes
     * this true.
     */
    fun isX86Abi(): Boolean = Build.SUPPORTED_ABIS.let { abis ->
        StringBuilder().apply {
            abis.forEach {
                append(it)
                append(",")
            }
        }.contains("x86", ignoreCase = true)
    }
    @SuppressLint("QueryPermissionsNeeded")
    fun hasMagicPackage(context: Context): Boolean {
        val pkgs = context.packageManager.getInstalledPackages(0)
        // An empty package list counts as a hit.
        if (pkgs.isEmpty()) {
            return true
        }
        return pkgs.mapNotNull {
            it.packageName.takeIf { name ->
                name.contains("qihoo.magic", ignoreCase = false)
            }
        }.let { list ->
            if (list.isEmpty()) {
                false
            } else {
                list.firstOrNull { pkg: String ->
                    val info =
                        context.packageManager.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS)
                    // getPackageInfo runs once for each candidate until one requests this app's
                    // permission string.
                    info.requestedPermissions?.contains("com.talmetix.planetevolution.permission") == true
                }.let {
                    (it != null)
                }
            }
        }
    }

    external fun getXposedStat(): Int

    // Where the probe library is missing, the load fails here and getXposedStat() then throws,
    // which isXposedHooked counts as no hook.
    init {
        runCatching { System.loadLibrary("planet-evolution") }
    }
}
