/*
 * Loads and shows a single interstitial through the ads SDK and reloads it after each dismissal or
 * error. loadAd must run first, because it creates the ad and a listener that is kept and reused;
 * until then, show and reload do nothing. The listener's callbacks update the shared failCount,
 * loaded flag and reload job. Errors retry at once until failCount reaches AdHelper.maxFailures,
 * and after that a delayed job resets the count and tries again.
 */
package androidx.core

import android.app.Activity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FacebookInterstitialHelper : AdHelperBase() {
    private var mInterstitialAd: InterstitialAd? = null
    private var mAdListener: InterstitialAdListener? = null
    private var reloadJob: Job? = null

    fun loadAd(activity: Activity) {
        val adId = AdPlacements.interstitial.id()
        mInterstitialAd = InterstitialAd(activity, adId)

        if (mAdListener == null) {
            createAdListener(activity)
        }
        mInterstitialAd?.loadAd(mInterstitialAd!!.buildLoadAdConfig().withAdListener(mAdListener).build())
    }

    override fun reloadAd(activity: Activity) {
        if (failCount < AdHelper.maxFailures) {
            mInterstitialAd?.loadAd(mInterstitialAd!!.buildLoadAdConfig().withAdListener(mAdListener).build())
            return
        }
        reloadJob?.cancel()
        reloadJob = null
        // The old job is cancelled first so that only one delayed retry is pending. After
        // AdHelper.reloadDelay it clears failCount and calls reloadAd again, which then takes the
        // direct load path.
        reloadJob = GlobalScope.launch(Dispatchers.Main) {
            delay(AdHelper.reloadDelay)
            failCount = 0
            reloadAd(activity)
        }
    }



    override fun showAd(activity: Activity) {
        mInterstitialAd?.show()
    }


    fun createAdListener(activity: Activity) {
        mAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {

            }

            override fun onInterstitialDismissed(ad: Ad?) {
                reloadAd(activity)
                updateLoaded( false)
                listener?.onResult(adId)

            }

            override fun onError(ad: Ad?, adError: AdError?) {
                "FacebookInterPageADHelper load inter failed ---> ${adError?.errorMessage}"

                failCount++
                reloadAd(activity)
                listener?.onResult(adId)
            }

            // A successful load clears failCount and cancels any pending delayed retry, so a late
            // job cannot reset the count or start another load.
            override fun onAdLoaded(ad: Ad?) {
                failCount = 0
                reloadJob?.cancel()
                reloadJob = null
                updateLoaded(true)
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

            override fun onAdClicked(ad: Ad?) {

            }

        }

    }
}
