/*
 * Aligns the bottom edge to one reference and the end edge to another, so the two axes can follow
 * different composables; no margins are applied.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BottomEndConstraint(
    private val bottomReference: ConstrainedLayoutReference,
    private val endReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(bottomReference.bottom)
            end.linkTo(endReference.end)
        }
    }
}
