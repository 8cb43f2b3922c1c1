/*
 * Centers a ConstraintLayout reference horizontally in its parent, and vertically with bias 0.45,
 * which is a little above the 0.5 midpoint.
 */
package androidx.core

import androidx.constraintlayout.compose.ConstrainScope

object CenterConstraints : (ConstrainScope)->Unit{
    override fun invoke(constrainedRef: ConstrainScope) = constrainedRef.run {
        centerHorizontallyTo(parent)
        centerVerticallyTo(parent, bias = 0.45f)
    }
}
