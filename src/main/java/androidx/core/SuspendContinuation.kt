package androidx.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class _ContinuationImpl : BaseContinuationImpl {
        constructor(
            completion: Continuation<Any?>?,
            context: CoroutineContext?
        ) : super(completion) {
            this._context = context
        }

        constructor(completion: Continuation<Any?>?) : this(
            completion,
            if (completion != null) completion.context else null
        )

        /**
         * This is null only when built from a null completion. Reading context then throws.
         */
        private val _context: CoroutineContext?

        override val context: CoroutineContext
            get() = _context!!

        @Transient
        private var intercepted: Continuation<Any?>? = null

        /**
         * 대리자가 있는 경우 원래 연속체를 가로채는 대리자를 반환합니다.
         * 그렇지 않으면 스스로 돌아갑니다.
         */
        fun intercepted(): Continuation<Any?> {
            // The interceptor is asked once and its result is cached. Without an interceptor the
            // continuation intercepts to itself.
            var i = this.intercepted
            if (i == null) {
                i = context[ContinuationInterceptor]?.interceptContinuation(this) ?: this
                this.intercepted = i
            }
            return i
        }

        override fun releaseIntercepted() {
            val intercepted: Continuation<Any?>? = intercepted
            // Only a continuation the interceptor wrapped is handed back. Self needs no release.
            if (intercepted != null && intercepted !== this) {
                context[ContinuationInterceptor]!!.releaseInterceptedContinuation(
                    intercepted
                )
            }

            // After release, intercepted() returns this marker instead of asking the interceptor
            // again.
            this.intercepted = CompletedContinuation
        }
    }
