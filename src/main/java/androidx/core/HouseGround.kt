/*
 * Draws the base-plate image at an absolute pixel offset, scaling it to the given width and
 * centring it in its box.
 */
package androidx.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import com.talmetix.planetevolution.R

/**
 * 创建底板
 * @param intOffset Int 偏移值，实际上就是带屏幕绝对定位偏移的基准
 * @param size Dp 底板长度
 */
@Composable
fun HouseGround(intOffset: IntOffset, size: Dp) {
    // absoluteOffset ignores layout direction, so the offset does not flip in right-to-left
    // layouts.
    Box(
        modifier = Modifier.absoluteOffset { intOffset },
        contentAlignment = Alignment.Center
    ) {
        PainterImage(
            painterResource(R.mipmap.ic_house_base),
            Modifier.width(size)
        )
    }
}
