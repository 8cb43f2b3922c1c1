package androidx.core

import com.talmetix.planetevolution.ui.game.viewmodel.MGameViewModel

/**
 * The one game model of the process, MGameViewModel, under the names the screens and timers call
 * it by. It is made on first use, so the timers can reach it before the board is shown.
 */
class GameHolder private constructor() {
    companion object {
        @Volatile
        private var model: MGameViewModel? = null

        fun get(): MGameViewModel = model ?: synchronized(this) { model ?: MGameViewModel().also { model = it } }

        fun getInstance(): MGameViewModel = get()

        fun viewModel(): MGameViewModel = get()

        fun getGameViewModel(): MGameViewModel = get()

        val game: MGameViewModel get() = get()

        val instance: Companion
            @JvmName("instanceHolder") get() = this
    }
}
