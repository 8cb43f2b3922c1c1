/*
 * Renders a scrollable list of planet items in which each row shows either a locked placeholder or
 * the item's merge recipe and coin bonus, depending on the current level. SpecialContent loads the
 * catalog, the owned types and the merge requirements once. For each list position it picks
 * SpecialItem when the watched level reaches the item's unlockLevel, and LockItem otherwise.
 * SpecialItem reads the merge requirements by the same index as the catalog, so the two lists must
 * line up position by position. MergeSmallItem draws one requirement id with a small badge whose
 * colour follows ownership.
 */
package androidx.core

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shows the item's drawable as a silhouette behind a "?" mark, next to the unlock-level text. It
 * uses the same 272x88 outer size as SpecialItem, so locked and unlocked rows line up in the list.
 */
@Composable
fun LockItem(data: PlanetItem) {
    Row(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 4.dp)
            .size(272.dp, 88.dp)
            .background(ColorPalette.swatchN, RoundedCornerShape(10)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .padding(start = 7.dp)
                .size(174.dp, 75.dp)
                .background(ColorPalette.swatchZ, RoundedCornerShape(10)),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = "?",
                modifier = Modifier.padding(start = 7.dp, top = 5.dp),
                color = ColorPalette.swatchO2,
                fontSize = 31.sp
            )
            // Tinting the whole image with swatchO2 flattens it into a single-colour shape, which
            // hides the artwork until the level is reached.
            Images(
                painter = painterResource(DrawableLoader.loadDrawable(LocalContext.current, data.id)),
                modifier = Modifier
                    .align(Alignment.Center)
                    .height(63.dp),
                contentScale = ContentScale.FillHeight,
                colorFilter = ColorFilter.tint(ColorPalette.swatchO2)
            )
        }
        // fillMaxWidth takes only the width left in the 272dp row after the 7dp padding and the
        // 174dp box, so the text is centred in that remaining strip.
        Text(
            text = stringResource(id = R.string.s_unlock_level_group, data.unlockLevel),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically),
            color = Color.White,
            fontSize = 13.3.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The id is used both to load the drawable and as the badge text. The mine flag only switches the
 * badge fill between swatchL and swatchM2.
 */
@Composable
fun MergeSmallItem(id: Int, mine: Boolean) {
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Images(
            painter = painterResource(DrawableLoader.loadDrawable(LocalContext.current, id)),
            modifier = Modifier
                .padding(start = 8.dp).width(35.dp)
                .align(Alignment.CenterStart),
            contentScale = ContentScale.FillWidth
        )
        // The badge is fixed at 11dp high, and widthIn(min = 19.dp) lets it grow for longer ids.
        // Border and background share RoundedCornerShape(25), so the outline matches the fill.
        Text(
            text = id.toString(),
            modifier = Modifier
                .border(1.5.dp, Color.White, RoundedCornerShape(25))
                .background(
                    if (mine) ColorPalette.swatchL else ColorPalette.swatchM2,
                    RoundedCornerShape(25)
                )
                .widthIn(min = 19.dp)
                .height(11.dp)
                .align(Alignment.TopStart)
                .wrapContentHeight(),
            color = Color.White,
            fontSize = 8.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun SpecialContent() {
    // These remember calls have no keys, so catalog, owned and merges are computed once while
    // SpecialContent stays in composition. Later changes to GameHolder.game.houses do not show
    // until it leaves and re-enters composition.
    val catalog = remember { PlanetListProvider.loadItems() }
    // Seeding the state with the current level lets the first frame choose locked or unlocked rows
    // correctly before the effect has run.
    val levelWatcher = remember { mutableStateOf(ActivityTimerState.levelState.value) }

    // Keeps the local level state in sync with the shared level.
    LaunchedEffect(ActivityTimerState.levelState.value) {
        // The effect is keyed on the level value read during composition, so it restarts whenever
        // that value changes. Copying the value into levelWatcher then recomposes the rows.
        levelWatcher.value = ActivityTimerState.levelState.value
    }

    // The owned set decides each row's colours and whether SpecialItem shows the check mark.
    val owned = remember { HouseMergeUtils.collectOwnedTypes(GameHolder.game.houses) }
    val merges = remember { HouseMergeUtils.buildMergeRequirements() }

    val listState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 10.dp)
            .fillMaxSize(),
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // position indexes both catalog and merges; for example, the third catalog entry (position
        // 2) uses merges[2]. The comparison is >=, so at level 5 an item with unlockLevel 5 is
        // already shown as unlocked.
        itemsIndexed(catalog) { position, spec ->
            if (levelWatcher.value >= spec.unlockLevel) {
                SpecialItem(spec, position, owned, merges)
            } else {
                LockItem(spec)
            }
        }
    }
}

@Composable
fun SpecialItem(
    data: PlanetItem,
    position: Int,
    owned: Set<Int>,
    merges: List<List<Int>>
) {
    // have drives every ownership cue in this row: the outer and inner background colours, the
    // badge colours and the check mark.
    val have = owned.contains(data.id)

    Row(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 4.dp)
            .size(272.dp, 88.dp)
            .background(
                if (have) ColorPalette.swatchI else ColorPalette.swatchH2,
                RoundedCornerShape(10)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Merge requirement blocks and the resulting item
        Row(
            modifier = Modifier
                .padding(start = 7.dp)
                .align(Alignment.CenterVertically)
                .size(174.dp, 75.dp)
                .background(
                    if (have) ColorPalette.swatchZ else ColorPalette.swatchD,
                    RoundedCornerShape(10)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .padding(start = 3.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // merges[position] is read at indices 0 to 3, laid out as a 2x2 grid over two
                    // rows. An inner list with fewer than four ids, or a merges list shorter than
                    // catalog, throws IndexOutOfBoundsException here.
                    MergeSmallItem(merges[position][0], have)
                    MergeSmallItem(merges[position][1], have)
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    MergeSmallItem(merges[position][2], have)
                    MergeSmallItem(merges[position][3], have)
                }
            }
            // A fixed 11dp-wide image sits between the requirement grid and the resulting item. It
            // is loaded by a raw resource id rather than an R reference.
            Images(
                painter = painterResource(id = 2131231029),
                modifier = Modifier
                    .padding(horizontal = 5.dp)
                    .width(11.dp)
            )

            // Item visual
            Box(
                contentAlignment = Alignment.Center
            ) {
                // The Box centres both children, so the item image is drawn on top of this 50dp
                // disc.
                Canvas(modifier = Modifier.size(50.dp), onDraw = {
                    drawCircle(ColorPalette.swatchO2)
                })
                Images(
                    painter = painterResource(
                        DrawableLoader.loadDrawable(LocalContext.current, data.id)
                    ),
                    modifier = Modifier.widthIn(min = 48.dp)
                )
            }
        }

        // Info column
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = HouseMergeUtils.labelFor(data.id),
                    color = Color.White,
                    fontSize = 13.3.sp,
                    textAlign = TextAlign.Center
                )
                // scaleFor's value is multiplied by 100 and then truncated by toInt. For example,
                // 0.25 gives "+25% " followed by the coins string, and 0.259 also gives 25.
                Text(
                    text = "+" + (HouseMergeUtils.scaleFor(data.id) * 100).toInt() + "% " +
                            stringResource(id = R.string.s_coins),
                    modifier = Modifier
                        .padding(top = 3.dp)
                        .wrapContentHeight(),
                    color = ColorPalette.swatchG2,
                    fontSize = 13.3.sp,
                    textAlign = TextAlign.Center
                )
            }

            // The check mark is shown only for owned items and is pinned to the top-end corner of
            // the info box.
            if (have) {
                Images(
                    painter = painterResource(id = R.drawable.i_check),
                    modifier = Modifier
                        .padding(top = 5.dp, end = 3.dp)
                        .align(Alignment.TopEnd)
                        .width(25.dp)
                )
            }
        }
    }
}
