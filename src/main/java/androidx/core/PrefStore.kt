package androidx.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store behind AppPrefs, kept in SharedPreferences so values survive a
 * restart. Writes are committed at once, so a save made in the crash handler lands before the
 * process ends. Doubles are stored as their raw long bits.
 */
object PrefStore {
    private val sp: SharedPreferences by lazy {
        AppContextHolder.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    }

    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)
    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).commit()
    }
    fun getLong(key: String, def: Long): Long = sp.getLong(key, def)
    fun putLong(key: String, value: Long) {
        sp.edit().putLong(key, value).commit()
    }
    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).commit()
    }
    fun getString(key: String, def: String? = null): String? = sp.getString(key, def)
    fun putString(key: String, value: String) {
        sp.edit().putString(key, value).commit()
    }

    fun getDouble(key: String, def: Double): Double =
        if (sp.contains(key)) Double.fromBits(sp.getLong(key, 0L)) else def

    fun putDouble(key: String, value: Double) {
        sp.edit().putLong(key, value.toRawBits()).commit()
    }

    fun getAllKeys(): Set<String>? = sp.all.keys

    fun keys(): Set<String>? = getAllKeys()

    fun remove(vararg keys: String) {
        val editor = sp.edit()
        keys.forEach { editor.remove(it) }
        editor.commit()
    }
}
