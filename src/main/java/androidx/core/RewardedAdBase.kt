package androidx.core

/** An ad manager whose ads are rewarded videos. */
interface RewardedAdBase : AdManager
