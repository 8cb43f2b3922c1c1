package androidx.core

import android.app.Activity
import android.view.View

class BannerAdManager {

    private var a_4: BannerAd? = null

    companion object {

        private val e: String
        /**
         * SYNCHRONIZED makes sure only one BannerAdManager is created even when first accessed from
         * several threads.
         */
        private val f = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BannerAdManager()
        }

        val a by f



        init {
            e = BannerAdManager::class.java.simpleName
        }
    }

    private var b: EmptyBannerAd? = null


    /**
     * Each call replaces b with a new EmptyBannerAd bound to this activity. e() has just assigned b, so the
     * !! holds.
     */
    private fun c(activity: Activity): BannerAd {
        e()
        b?.load(activity)
        return b!!
    }

    fun loadBanner(
        activity: Activity,
        retry: Int,
        viewCallback: ((View?) -> Unit)?,
        resultCallback: ((Boolean?) -> Unit)?
    ) {
        try {
            a_4 = c(activity)
            a_4?.setLoadListener(object : BannerAd.LoadListener {
                override fun onLoaded(view: View) {
                    viewCallback?.invoke(view)
                    resultCallback?.invoke(true)
                }
            })

            // Failure retries while retry <= 1. Starting at 0, loads run with retry 0, 1 and 2,
            // and only then report false.
            a_4?.setFailListener(object : BannerAd.FailListener {
                override fun onFailed() {
                    // Retry the load once more before reporting failure
                    if (retry <= 1) {
                        loadBanner(activity, retry + 1, viewCallback, resultCallback)
                    } else {
                        resultCallback?.invoke(false)
                    }
                }

            })

        } catch (e: Exception) {
            "load ad banner error ---> ${e.message}"
            // Any exception while setting up the load is reported as false.
            resultCallback?.invoke(false)
            e.printStackTrace()
        }
    }

    private fun e() {
        b = null
        b = EmptyBannerAd().apply {
            setEventListener { s, s2, view ->
                this@BannerAdManager.f(s, s2, view)
            }
        }
    }

    private fun f(bannerId: String, code: String, event: View) {}

}
