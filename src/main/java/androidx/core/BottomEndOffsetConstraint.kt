package androidx.core

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import kotlin.jvm.internal.Lambda

class BottomEndOffsetConstraint(
    private val reference: ConstrainedLayoutReference
) : Lambda<Unit>(1), (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    /**
     * Applies ConstraintLayout constraints to the current scope.
     *
     * This anchors the bottom to the reference's top and the end to the reference's end,
     * each with a margin.
     */
    private fun applyConstraints(scope: ConstrainScope) {
        // The bottom is linked to the reference's top, which places this item above the reference
        // with a 19 dp gap.
        scope.bottom.linkTo(
            anchor = reference.top,
            margin = 19.dp
        )

        // The end is inset 7 dp from the reference's end.
        scope.end.linkTo(
            anchor = reference.end,
            margin = 7.dp
        )
    }
}
