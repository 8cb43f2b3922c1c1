package androidx.core

/** The shop's buy address (relative to the server): the goods, and for ad-paid goods the ads watched so far (else -1). */
object ShopUrls {
    fun buildBuyUrl(vodNum: Int, goodsId: Int): String = "api/shop/buy/$goodsId?vdoNum=$vodNum"
}
