package androidx.core

import android.view.View

/**
 * A banner ad being loaded: setLoadListener is told the banner's view once loaded, setFailListener
 * that the load failed.
 */
interface BannerAd {
    interface FailListener {
        fun onFailed()
    }

    interface LoadListener {
        fun onLoaded(view: View)
    }

    fun setLoadListener(listener: LoadListener)
    fun setFailListener(listener: FailListener)
}
