/*
 * Links the bottom to the reference's bottom with a -30 dp margin, the reverse sign of a normal
 * lift, and moves the start edge 135 dp in from the reference's start.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BottomStartOffsetConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(reference.bottom, margin = (-30).dp)
            start.linkTo(reference.start, margin = 135.dp)
        }
    }
}
