package androidx.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/**
 * The notice currently shown over the publicity dialog (its message id, 0 for none): the tutorial's
 * guide step, which MGameViewModel posts each time it sets one.
 */
object NoticeBus {
    fun instance(): NoticeBus = this

    private val state = mutableStateOf(NoticeState())
    fun state(): State<NoticeState> = state

    fun post(event: NoticeEvent) {
        state.value = when (event) {
            is NoticeEvent.Show -> NoticeState(event.msgId)
            NoticeEvent.Dismiss -> NoticeState()
        }
    }

    data class NoticeState(val msgId: Int = 0) {
        fun msgId(): Int = msgId
    }
}

sealed class NoticeEvent {
    data class Show(val msgId: Int) : NoticeEvent()
    object Dismiss : NoticeEvent()
}
