package androidx.core

/**
 * Base for nodes that also serve as handles. It declares nothing itself.
 */
abstract class AbstractSelectNode : BaseNode(), NodeHandle
