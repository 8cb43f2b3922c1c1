package androidx.core

/**
 * Whether this is [MatchType.DEFAULT].
 */
val MatchType.isDefault: Boolean
  get() {
      // True only for MatchType.DEFAULT; every other value yields false.
      return this@isDefault == MatchType.DEFAULT
  }
