package androidx.core

/**
 * matches ignores its input and always returns the fixed flag.
 */
internal class ConstantCondition(val enabled: Boolean) : Condition() {
    override fun matches(c: ConditionInput): Boolean = enabled

    override fun isEnabled(): Boolean {
        return enabled;
    }
}
