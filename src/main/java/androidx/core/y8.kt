package androidx.core

public interface y8 : dq {
    public fun F(error: Throwable): Boolean

    public fun complete(): Boolean
}
