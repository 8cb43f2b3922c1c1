/*
 * Anchors a ConstraintLayout child's start and top to the reference's start and top, with both
 * margins chosen by variant.
 */
package androidx.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import kotlin.jvm.internal.Lambda

class StartTopOffsetConstraint(
    private val reference: ConstrainedLayoutReference,
    private val variant: Int
) : Lambda<Unit>(1), (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    /**
     * Applies ConstraintLayout constraints to the given constrain scope.
     */
    private fun applyConstraints(scope: ConstrainScope) {
        // For example, variant 2 gives an 8 dp start margin and a -153 dp top margin, and variant
        // 3 gives 29 dp and -108 dp. Every other variant falls back to 21 dp and -136 dp.
        val startMargin: Dp = when (variant) {
            2 -> 8.dp
            3 -> 29.dp
            else -> 21.dp
        }

        scope.start.linkTo(
            anchor = reference.start,
            margin = startMargin
        )

        // Negative top margins place the child above the reference's top edge instead of below it.
        val topMargin: Dp = when (variant) {
            2 -> (-153).dp
            3 -> (-108).dp
            else -> (-136).dp
        }

        scope.top.linkTo(
            anchor = reference.top,
            margin = topMargin
        )
    }
}
