package androidx.core

/**
 * A special merge the board offers: the 2x2 group of slots (HouseMergeUtils.buildSpecialMergeGroups)
 * and the special building it makes (HouseMergeUtils.buildMergeRequirements / specialIdFor).
 */
data class SpecialItem(val groupIndex: Int, val specialIndex: Int)
