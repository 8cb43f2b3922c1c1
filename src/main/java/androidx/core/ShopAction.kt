package androidx.core

import com.talmetix.planetevolution.http.bean.shop.ShopSku

/**
 * The shop dialog's actions on ShopViewModel.
 */
sealed class ShopAction {
    object Load : ShopAction()

    /** Buys [sku]; [loading] shows the spinner while the request runs. */
    data class Buy(val sku: ShopSku, val loading: Boolean = true) : ShopAction()

    /** Sets or (with null) clears the purchase kept for retry. */
    data class Result(val result: RetryData?) : ShopAction()
}
