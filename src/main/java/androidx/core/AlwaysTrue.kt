package androidx.core

/**
 * A list head whose isTrue check always holds; self returns this instance.
 */
class AlwaysTrue : ListHead(), HandleHolder {
    override fun self(): AlwaysTrue = this
    override fun isTrue(): Boolean = true
    override fun toString(): String = super.toString()
}
