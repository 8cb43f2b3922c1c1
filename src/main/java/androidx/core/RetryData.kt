package androidx.core

import com.talmetix.planetevolution.http.bean.shop.ShopSku

/**
 * A shop purchase kept for the retry dialog after a -100 or 502 failure: [isFinish] shows the
 * dialog, [sku] is bought again on Retry.
 */
data class RetryData(val isFinish: Boolean, val code: Int, val sku: ShopSku) {
    val canRetry: Boolean get() = isFinish
    val errorMessage: String get() = retryMessage(code)
}
