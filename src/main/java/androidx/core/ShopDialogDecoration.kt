/*
 * Adds two decorative star images inside the caller's ConstraintLayout. Each one gets its own new
 * reference and is linked only to the parent's edges. Nothing else links to them, so they do not
 * move any other element of the shop layout.
 */
package androidx.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.talmetix.planetevolution.R

/** The shop's backdrop decoration: two stars beside the title, behind the goods list. */
@Composable
fun ConstraintLayoutScope.ShopDialogDecoration() {
    // A null contentDescription keeps this decoration out of accessibility services.
    Image(painterResource(R.drawable.star_s), contentDescription = null, modifier = Modifier.width(28.dp).constrainAs(createRef()) {
        top.linkTo(parent.top, 40.dp)
        start.linkTo(parent.start, 36.dp)
    })
    Image(painterResource(R.drawable.star_s), contentDescription = null, modifier = Modifier.width(18.dp).constrainAs(createRef()) {
        top.linkTo(parent.top, 88.dp)
        end.linkTo(parent.end, 44.dp)
    })
}
