/*
 * Centers the element horizontally in the parent; the companion instance is shared, and vertical
 * bias 0.82 leaves 82% of the spare height above it and 18% below.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.constraintlayout.compose.ConstrainScope

private class CenterHorizontalAt82 : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerHorizontallyTo(scope.parent)
        scope.centerVerticallyTo(scope.parent, 0.82f)
    }

    companion object {
        val instance = CenterHorizontalAt82()
    }
}
