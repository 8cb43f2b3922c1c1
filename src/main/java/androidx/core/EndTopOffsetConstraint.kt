package androidx.core

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import kotlin.jvm.internal.Lambda

class EndTopOffsetConstraint(
    private val reference: ConstrainedLayoutReference
) : Lambda<Unit>(1), (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    /**
     * Applies ConstraintLayout constraints to the given constrain scope.
     *
     * The end side is anchored to the end of the reference and top is offset upward.
     */
    private fun applyConstraints(scope: ConstrainScope) {
        // The negative margin puts the end 11 dp past the reference's end.
        scope.end.linkTo(
            anchor = reference.end,
            margin = -11.dp
        )

        // The top sits 53 dp above the reference's top.
        scope.top.linkTo(
            anchor = reference.top,
            margin = -53.dp
        )
    }
}
