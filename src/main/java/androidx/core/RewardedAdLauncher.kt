package androidx.core

import android.content.Context

/**
 * The rewarded-ad launcher of the lucky draw, the publicity boost and the building panel: shows a
 * rewarded video through the app's ad helpers. onFail runs when no ad could be shown or it closed
 * without a reward (the lucky draw opens its wheel again), onReward when the reward is earned, and
 * onStart when the ad opens (the lucky draw shuts its wheel meanwhile).
 */
object RewardedAdLauncher {
    fun show(context: Context, onFail: () -> Unit, onReward: () -> Unit, onStart: () -> Unit) {
        val activity = AppContextHolder.getActivity(context)
        if (activity == null) {
            onFail()
            return
        }
        AdHelper.showRewardedAd(activity, onStart, onReward, onFail)
    }
}
