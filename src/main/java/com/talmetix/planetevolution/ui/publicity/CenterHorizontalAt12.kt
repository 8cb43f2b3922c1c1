/*
 * Centers the element horizontally in the parent; the companion instance is shared, and vertical
 * bias 0.12 leaves 12% of the spare height above it and 88% below.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.constraintlayout.compose.ConstrainScope

private class CenterHorizontalAt12 : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerHorizontallyTo(scope.parent)
        scope.centerVerticallyTo(scope.parent, 0.12f)
    }

    companion object {
        val instance = CenterHorizontalAt12()
    }
}
