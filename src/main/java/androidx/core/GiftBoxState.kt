package androidx.core

/**
 * The gift box's state: the time left until it can be opened ([remainTime], ms), whether it can
 * be opened now ([canOpen]), the loading flag, and the retry dialog ([showRetry], with the failed
 * opening's [errorCode]). The 8-argument constructor and [copyWithMask] take a mask whose set bits
 * keep the default (constructor) or the current value (copyWithMask) of the field at that bit.
 */
data class GiftBoxState(
    val remainTime: Long = 0L,
    val canOpen: Boolean = false,
    val opened: Boolean = false,
    val loading: Boolean = false,
    val showRetry: Boolean = false,
    val errorCode: Int? = null,
) {
    constructor(
        remainTime: Long, canOpen: Boolean, opened: Boolean, loading: Boolean, showRetry: Boolean, errorCode: Int?,
        mask: Int, marker: Any?,
    ) : this(
        if (mask and 1 != 0) 0L else remainTime,
        if (mask and 2 != 0) false else canOpen,
        if (mask and 4 != 0) false else opened,
        if (mask and 8 != 0) false else loading,
        if (mask and 16 != 0) false else showRetry,
        if (mask and 32 != 0) null else errorCode,
    )

    companion object {
        @JvmStatic
        fun copyWithMask(
            s: GiftBoxState, remainTime: Long, canOpen: Boolean, opened: Boolean, loading: Boolean, showRetry: Boolean, errorCode: Int?,
            mask: Int, marker: Any?,
        ): GiftBoxState = GiftBoxState(
            if (mask and 1 != 0) s.remainTime else remainTime,
            if (mask and 2 != 0) s.canOpen else canOpen,
            if (mask and 4 != 0) s.opened else opened,
            if (mask and 8 != 0) s.loading else loading,
            if (mask and 16 != 0) s.showRetry else showRetry,
            if (mask and 32 != 0) s.errorCode else errorCode,
        )
    }
}
