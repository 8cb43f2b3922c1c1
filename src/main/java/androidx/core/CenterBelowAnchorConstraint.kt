/*
 * Centres a ConstraintLayout child horizontally in its parent and places it vertically between the
 * reference's bottom and the parent's bottom.
 */
package androidx.core

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import kotlin.jvm.internal.Lambda

class CenterBelowAnchorConstraint(
    private val reference: ConstrainedLayoutReference,
    private val variant: Int
) : Lambda<Unit>(1), (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        val scope = p1
        scope.centerHorizontallyTo(scope.parent)
        // Variant 1 places the child 30% of the way down that gap; any other variant places it 10%
        // down, closer to the reference.
        val bias = if (variant == 1) 0.3f else 0.1f
        scope.linkTo(
            top = reference.bottom,
            bottom = scope.parent.bottom,
            bias = bias
        )
    }
}
