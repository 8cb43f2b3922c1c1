/*
 * Spans the reference's width and keeps the element's bottom 60 dp above the reference's bottom.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class FillWidthBelowConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(reference.bottom, margin = 60.dp)
            linkTo(reference.start, reference.end)
            // Makes the width the gap between the start and end links above, so it matches the
            // reference's width instead of the content's own width.
            width = Dimension.fillToConstraints
        }
    }
}
