package androidx.core

open class CharComparisons {
    companion object{
        /**
         * Follows the same rule as the Kotlin standard library's Char.equals(other, ignoreCase).
         */
        @JvmStatic
        fun charsEqual(ch1: Char, ch2: Char, ignoreCase: Boolean): Boolean {
            if (ch1 == ch2) return true
            if (!ignoreCase) return false

            // Case-insensitive: equal if the upper-case forms match
            val u1 = ch1.uppercaseChar()
            val u2 = ch2.uppercaseChar()
            if (u1 == u2) return true

            // or if those upper-case forms match once lower-cased
            val l1 = u1.lowercaseChar()
            val l2 = u2.lowercaseChar()
            return l1 == l2
        }
    }

}
