package androidx.core

import com.talmetix.planetevolution.ui.main.viewmodel.MainViewModel

/**
 * The gift-box dialog's actions on GiftBoxViewModel: a stops the countdown, b(loading) sets the
 * loading flag, c(main) loads the box's state, d(main) opens it, e(show) shows or hides the retry
 * dialog. c and d report the box's dot to the main screen's [MainViewModel].
 */
sealed class hl {
    object a : hl()

    class b(private val loading: Boolean) : hl() {
        fun a(): Boolean = loading
    }

    class c(private val main: MainViewModel) : hl() {
        fun a(): MainViewModel = main
    }

    class d(private val main: MainViewModel) : hl() {
        fun a(): MainViewModel = main
    }

    class e(private val show: Boolean) : hl() {
        fun a(): Boolean = show
    }
}
