/*
 * Centers the element on the reference along both axes, so their midpoints coincide whatever their
 * sizes; no margins or bias are added.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class CenterToReferenceConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            centerTo(reference)
        }
    }
}
