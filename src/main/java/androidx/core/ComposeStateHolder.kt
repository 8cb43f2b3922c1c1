package androidx.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ComposeStateHolder {
    /**
     * Each state is built on first access and then shared app-wide; the factory objects avoid
     * allocating a fresh lambda class per property.
     */
    val zeroState by lazy(ZeroIntStateFactory)
    val negativeOneState by lazy(NegativeOneStateFactory)
    /**
     * The language index (AppPrefs.languageConfig) as state. AppPrefs is read once, at first
     * access; later preference changes never update this state's initial value.
     */
    val currentState by lazy(CurrentIntStateFactory)
    /**
     * Starts at 0 like zeroState but is a separate instance, so writes to one never affect the
     * other.
     */
    val counterState by lazy(CounterStateFactory)
    @get:JvmName("booleanStateHolder")
    val booleanState by lazy(BooleanStateFactory)

    /** The deep-link navigation request read by the main screen (-1 for none). */
    val state: MutableState<Int> get() = negativeOneState
    /** The status-bar (notch) height in dp, 0 when unknown. */
    val statusBarHeight: MutableState<Int> get() = counterState
    fun getBooleanState(): MutableState<Boolean> = booleanState
    /** Bumped when a house is bought or added, so the function bar recomposes. */
    fun refreshState(): MutableState<Int> = zeroState

    private object ZeroIntStateFactory : () -> MutableState<Int> {
        override fun invoke(): MutableState<Int> {
            return mutableStateOf(0)
        }
    }

    private object NegativeOneStateFactory : () -> MutableState<Int> {
        override fun invoke(): MutableState<Int> {
            return mutableStateOf(-1)
        }
    }

    private object CurrentIntStateFactory : () -> MutableState<Int> {
        override fun invoke(): MutableState<Int> {
            return mutableStateOf(AppPrefs.currentValue())
        }
    }

    private object CounterStateFactory : () -> MutableState<Int> {
        override fun invoke(): MutableState<Int> {
            return mutableStateOf(0)
        }
    }

    private object BooleanStateFactory : () -> MutableState<Boolean> {
        override fun invoke(): MutableState<Boolean> {
            return mutableStateOf(false)
        }
    }
}

