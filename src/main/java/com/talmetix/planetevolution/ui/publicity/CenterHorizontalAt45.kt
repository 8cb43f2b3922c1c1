/*
 * Centers the element horizontally in the parent; the companion instance is shared, and vertical
 * bias 0.45 leaves 45% of the spare height above it and 55% below.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.constraintlayout.compose.ConstrainScope

private class CenterHorizontalAt45 : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerHorizontallyTo(scope.parent)
        scope.centerVerticallyTo(scope.parent, 0.45f)
    }

    companion object {
        val instance = CenterHorizontalAt45()
    }
}
