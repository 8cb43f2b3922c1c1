/*
 * Lifts the bottom edge 13 dp above the reference's bottom and lines the start edge up with the
 * reference's start, so the element sits near its lower-start corner.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BottomStartConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(reference.bottom, margin = 13.dp)
            start.linkTo(reference.start)
        }
    }
}
