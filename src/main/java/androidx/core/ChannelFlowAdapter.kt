package androidx.core

/**
 * Each call wraps the source in a new SourceFlowImpl.
 */
fun asFlow(source: FlowSource): SourceFlow = SourceFlowImpl(source)
