package androidx.core

/**
 * The income bonus one special building (types 1001 to 1008) adds to the base rate of 1: its
 * scale from HouseMergeUtils (1001 gives 0.1 up to 1008 with 0.24), the same value the catalogue
 * and the upgrade panel show. Other types add nothing.
 */
fun bonusRateOf(id: Int): Float = if (id in 1001..1008) HouseMergeUtils.scaleFor(id) else 0f
