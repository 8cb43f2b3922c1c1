package androidx.core

import android.app.Activity
import com.talmetix.planetevolution.ui.game.viewmodel.MGameViewModel

/** The game model's holder under its short name: `cl.b.b()` is GameHolder's one MGameViewModel. */
class cl private constructor() {
    /** Called as the main activity sets up: makes the game model, so the board loads at start. */
    fun c(activity: Activity) {
        GameHolder.get()
    }

    companion object b {
        private val holder = cl()

        fun a(): cl = holder

        fun b(): MGameViewModel = GameHolder.get()
    }
}
