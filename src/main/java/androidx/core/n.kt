package androidx.core

import android.content.Context

/**
 * The rewarded-ad launcher of the lucky draw, the publicity boost and the building panel: shows a
 * rewarded video through the app's ad helpers. onStart runs when the ad opens, onReward when the
 * reward is earned, onFail when no ad could be shown.
 */
object n {
    fun a(context: Context, onStart: () -> Unit, onReward: () -> Unit, onFail: () -> Unit) {
        val activity = AppContextHolder.getActivity(context)
        if (activity == null) {
            onFail()
            return
        }
        AdHelper.showRewardedAd(activity, onStart, onReward, onFail)
    }
}
