package androidx.core

import kotlinx.coroutines.flow.FlowCollector

// A simple no-op collector for collecting
// purposes where the value is irrelevant.
internal object NoOpCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {}
}
