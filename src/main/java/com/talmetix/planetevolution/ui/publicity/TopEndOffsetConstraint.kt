/*
 * Links the end to the reference's end with -11 dp and the top to its top with -53 dp, so the
 * element reaches 11 dp past that end and 53 dp above it.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class TopEndOffsetConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            end.linkTo(reference.end, margin = (-11).dp)
            top.linkTo(reference.top, margin = (-53).dp)
        }
    }
}
