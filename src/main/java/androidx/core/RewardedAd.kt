/*
 * Marks rewarded ads as a RewardedAdBase type with no extra members.
 */
package androidx.core

interface RewardedAd : RewardedAdBase
