/*
 * Centers the element horizontally on the reference and links its top to the reference's top with
 * a -6 dp margin, putting it 6 dp above that edge.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class CenterTopConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            centerHorizontallyTo(reference)
            top.linkTo(reference.top, margin = (-6).dp)
        }
    }
}
