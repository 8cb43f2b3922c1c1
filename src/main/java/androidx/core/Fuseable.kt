package androidx.core

public interface Fuseable<T> : ci<T> {
    // 未传参数时使用 kf.a、容量 -3 和 SUSPEND 溢出策略
    public fun fuse(
        context: xb = kf.a,
        capacity: Int = -3,
        onBufferOverflow: w4 = w4.SUSPEND
    ): ci<T>
}
