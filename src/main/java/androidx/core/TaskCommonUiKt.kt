/*
 * Builds a full-screen task dialog from layered images in a ConstraintLayout that hang off one
 * central panel (refBgCommon), with an outlined title and two caller-supplied slots: a tab row and
 * the navigation content. TaskTopBarItem is a single tab for that row. It watches the
 * NavHostController's back stack, swaps its background image and text colour when its route is
 * current, and calls navigateSingleTop when clicked. The isNormalTask flag picks the header image,
 * title string and horizontal offsets in both functions.
 */
package androidx.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.ColorPalette.swatchE
import androidx.core.ColorPalette.swatchI2
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

/**
 * 任务通用UI
 */
@Composable
fun TaskCommonUI(
    isNormalTask:Boolean = true,
    onDismissCallback: ()->Unit,
    topBarRow:@Composable ()->Unit,
    navControllerContent:@Composable BoxScope.()->Unit){

    // The backdrop covers the screen in black at 80% alpha. Its click handler is built by
    // dismissAction around onDismissCallback, and that is why the panel, the content Box and the
    // tab row each attach their own empty clickableAction.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(brush = SolidColor(Color.Black), alpha = 0.8f)
            .clickableAction(onClick = dismissAction(cb = { onDismissCallback() })),
    ) {
        drawImage(
            painterResource(id = 2131230842),
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(
                    ref = createRef(),
                    constrainBlock = FullWidthConstraint,
                    ),
            )

        extraSpacer()

        // These refs are linked before the composables they constrain are declared. Links resolve
        // by reference, so declaration order only sets drawing order: the header images and title
        // are composed before refBgCommon and are drawn beneath it wherever they overlap.
        val (refBgCommon,
            refGreenBrownBg,
            refBgTitle,
            ) = createRefs()

        // The close button's end sits 9dp past the panel's right edge, and its bottom sits 19dp
        // above the panel's top. zIndex 1 keeps it above the panel, which is composed later.
        CloseButton(modifier = Modifier.zIndex(1f).constrainAs(createRef()) {
            end.linkTo(refBgCommon.end, margin = (-9).dp)
            bottom.linkTo(refBgCommon.top, margin = 19.dp)
        }, onClick = { onDismissCallback() })

        // Both branches pin a header image to the panel's top-left and lift it above the top edge
        // with a negative margin. Normal tasks use a 141dp image raised 98dp with a 26dp inset.
        // Otherwise the image is 189dp wide, raised (-45-62) = 107dp, with a 13dp inset.
        if(isNormalTask) {
            drawImage(
                painterResource(id = 2131231049),
                modifier = Modifier
                    .width(141.dp)
                    .constrainAs(createRef()) {
                        start.linkTo(
                            anchor = refBgCommon.start,
                            margin = 26.dp,
                        )

                        top.linkTo(
                            anchor = refBgCommon.top,
                            margin = (-98).dp,
                        )
                    },
                )
        }else{
            drawImage(
                painterResource(id = 2131231013),
                modifier = Modifier
                    .width(189.dp)
                    .constrainAs(createRef()) {
                        start.linkTo(
                            anchor = refBgCommon.start,
                            margin = 13.dp,
                        )

                        top.linkTo(
                            anchor = refBgCommon.top,
                            margin = (-45-62).dp,
                        )
                    },
                )
        }

        // The title plate overhangs the panel's right edge by 11dp and rises 53dp above its top.
        // The title text is positioned against this plate, not the panel.
        drawImage(
            painterResource(id = 2131231048),
            modifier = Modifier
                .width(207.dp)
                .constrainAs(refBgTitle) {
                    end.linkTo(
                        anchor = refBgCommon.end,
                        margin = (-11).dp,
                    )

                    top.linkTo(refBgCommon.top, margin = (-53).dp)
                }
            ,
        )


        // The title string follows the same isNormalTask choice as the header image above.
        val titleText = stringResource(id = if(isNormalTask) 2131689627 else 2131689500)

        val fontSize = 33.3.sp
        val textColor = Color.White

        val ref = createRef()

        // The text starts 10dp below the plate's top and is centred across it. The single stroke
        // entry pairs a 3dp width with swatchE.
        AutoSizeLayeredStrokesText(
            text = titleText,
            modifier = Modifier.constrainAs(ref) {
                top.linkTo(
                    anchor = refBgTitle.top,
                    margin = 10.dp,
                )
                centerHorizontallyTo(refBgTitle)
            },
            fontSize = fontSize,
            color = textColor,
            strokes = arrayOf(3.dp to swatchE),
        )

        // The 338×465dp panel is centred in the parent; bias 0.5 matches ConstraintLayout's
        // default centring.
        drawImage(
            painterResource(id = 2131231044),
            modifier = Modifier
                .width(338.dp)
                .height(465.dp)
                .constrainAs(refBgCommon){
                    centerVerticallyTo(parent, bias = 0.5f)
                    centerHorizontallyTo(parent)
                }
                // swallow clicks so they don't reach the backdrop's dismiss handler
                .clickableAction {},
            )
        // The 307×375dp inner image is centred on the panel and sits 14dp above its bottom. That
        // leaves (338-307)/2 = 15.5dp on each side and 465-375-14 = 76dp above it.
        drawImage(
            painterResource(id = 2131231045),
            modifier = Modifier
                .width(307.dp)
                .height(375.dp)
                .constrainAs(refGreenBrownBg) {
                    centerHorizontallyTo(refBgCommon)
                    bottom.linkTo(refBgCommon.bottom, margin = 14.dp,)
                }
            ,
        )

        // 阻止外部点击关闭
        Box(modifier = Modifier
            .constrainAs(createRef()) {
                // fillToConstraints on both axes sizes the Box exactly to refGreenBrownBg's
                // bounds, so navControllerContent is laid out within the inner image's area.
                linkTo(
                    top = refGreenBrownBg.top,
                    bottom = refGreenBrownBg.bottom,
                    start = refGreenBrownBg.start,
                    end = refGreenBrownBg.end,
                )
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }
            .clickableAction {}
            ,
            contentAlignment = Alignment.TopStart){
            navControllerContent()
        }

        // The tab row is centred on the inner image but anchored 6dp below the panel's top, which
        // places it in the 76dp band above the inner image.
        Row(
            modifier = Modifier
                .constrainAs(createRef()) {
                    centerHorizontallyTo(refGreenBrownBg)
                    top.linkTo(refBgCommon.top, 6.dp)
                }
                .clickableAction {}
            ,

            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            topBarRow()
        }
    }
}

@Composable
fun TaskTopBarItem(
    route:String,
    navCtrl: NavHostController,
    isShowTips:()->Boolean,
    isNormalTask:Boolean = true,
) {
    // Selection is kept in local state and recomputed in a LaunchedEffect keyed on the observed
    // back-stack entry. It therefore reads false on the first composition until the effect runs,
    // and it is refreshed after every navigation.
    val isNavAtRoute = remember { mutableStateOf(false) }
    LaunchedEffect(key1 = navCtrl.currentBackStackEntryAsState().value) {
        // Walking the hierarchy matches the route on the current destination or any enclosing
        // graph, so a tab named after a nested graph stays selected for every screen inside it. An
        // empty back stack gives a null entry and falls back to false.
        isNavAtRoute.value = navCtrl.currentBackStackEntry?.destination?.hierarchy?.any{
            it.route == route
        } ?: false
    }

    Box(
        modifier = Modifier.padding(horizontal = 2.5.dp),
        ) {

        Box(
            modifier = Modifier
                .padding(start = 1.dp, top = 4.dp, end = 1.dp)
                .absoluteOffset(x=if(isNormalTask) 6.dp else (-7).dp)
                .clickableItem {
                    navigateSingleTop(
                        navCtrl,
                        route
                    )
                }
                .width(147.dp),
            contentAlignment = Alignment.Center,
            ){
            drawImage(
                painterResource(id = if(isNavAtRoute.value) 2131230797 else 2131230796),
                modifier = Modifier
                    .fillMaxWidth()
                ,
                )

            // Only these four routes get a label. Any other route shows an empty name but still
            // navigates when clicked.
            val tabName = when(route){
                "special" -> stringResource(id = 2131689499)
                "normal" -> stringResource(id = 2131689489)
                "daily" -> stringResource(id = 2131689625)
                "achievement" -> stringResource(id = 2131689624)
                else -> ""
            }

            val textColor = if(isNavAtRoute.value) Color.White else swatchI2

            drawText(text = tabName,
                modifier = Modifier
                    .padding(horizontal = 25.dp)
                    .fillMaxWidth()
                ,
                size = 16.sp,
                color = textColor,
                maxLines = 1,
            )
        }
        // isShowTips is invoked on each composition of the tab. The 12dp tip image is aligned to
        // the outer Box's top-right corner, so the inner Box's offset does not move it; only its
        // own end padding of 5dp or 15dp changes with isNormalTask.
        if(isShowTips()) {
            drawImage(
                painterResource(id = 2131230803),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        top = 12.dp,
                        end = if(isNormalTask) 5.dp else 15.dp,
                    )
                    .size(12.dp)
                ,
                )
        }

    }
}
