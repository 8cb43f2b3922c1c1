package androidx.core

object EmptyIntRange : h50<Nothing>, hf<Nothing> {
    /**
     * Both b and a return this, so chained steps stay empty.
     */
    override fun b(to: Int) = this
    override fun a(downTo: Int) = this
    override fun iterator(): Iterator<Nothing> = lf.a
}
