package androidx.core

/**
 * The upgrade dialog's state: [isVisible] shows the loader; item 1 is the offline-income upgrade
 * ([outlineIncome] level, next level costs [oPrice] diamonds), item 2 the sale-price discount
 * ([salePrice] level, next level costs [sPrice]). A price of 0 means nothing to buy.
 */
data class UpgradeState(
    val isVisible: Boolean = false,
    val outlineIncome: Int = 0,
    val salePrice: Int = 0,
    val oPrice: Int = 0,
    val sPrice: Int = 0
) {
    fun item1Value() = outlineIncome
    fun item1Title() = oPrice
    fun item2Value() = salePrice
    fun item2Title() = sPrice

    companion object {
        /** A copy of [s] where each set bit of [mask] (bit 0 = isVisible .. bit 4 = sPrice) keeps the field of [s]. */
        fun copyWithMask(s: UpgradeState, isVisible: Boolean, outlineIncome: Int, salePrice: Int, oPrice: Int, sPrice: Int, mask: Int, unused: Any?) =
            UpgradeState(
                if (mask and 1 != 0) s.isVisible else isVisible,
                if (mask and 2 != 0) s.outlineIncome else outlineIncome,
                if (mask and 4 != 0) s.salePrice else salePrice,
                if (mask and 8 != 0) s.oPrice else oPrice,
                if (mask and 16 != 0) s.sPrice else sPrice
            )
    }
}
