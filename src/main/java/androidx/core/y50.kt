package androidx.core

import android.content.Context

/**
 * UI events. The toString overrides give readable names instead of the one-letter class names. d
 * has no data, so one instance serves every use.
 */
sealed class y50 {
    data class a(val a: Context, val b: Int) : y50() {
        fun a() = a
        fun b() = b

        override fun toString(): String = "ChangeLanguage(context=$a, language=$b)"
    }

    data class c(val a: Boolean) : y50() {
        fun a() = a

        override fun toString(): String = "ChangeSoundEnabled(isEnabled=$a)"
    }

    data class b(val a: Boolean) : y50() {
        fun a() = a

        override fun toString(): String = "ChangeMusicEnabled(isEnabled=$a)"
    }

    data class e(val a: Boolean) : y50() {
        fun a() = a

        override fun toString(): String = "RatingDialog(isShow=$a)"
    }

    object d : y50() {
        val a: d get() = this
    }
}
