/*
 * Offsets the element from the reference's top-start corner: the start edge is 14 dp in from the
 * reference's start, and a -94 dp top margin puts it 94 dp above the reference's top.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class StartTopLinkConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(reference.start, margin = 14.dp)
            top.linkTo(reference.top, margin = (-94).dp)
        }
    }
}
