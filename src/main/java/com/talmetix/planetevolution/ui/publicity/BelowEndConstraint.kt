/*
 * Pins the bottom edge 21 dp above the reference's top and the end edge to the parent's end, for
 * use as a ConstraintLayout constrainAs block.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BelowEndConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(reference.top, margin = 21.dp)
            end.linkTo(parent.end)
        }
    }
}
