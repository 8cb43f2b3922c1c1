/*
 * Builds a top bar in Jetpack Compose that chains an avatar, a level-and-progress pill and two
 * pill-shaped value bars left to right in a ConstraintLayout. Each piece reads shared Compose
 * state objects such as SettingsFlags and ActivityTimerState while composing, so it redraws when
 * those values change. Tapping the avatar sends a dialog action to the MainViewModel. User shows
 * UserDialog while the view model's uiState has userDialog set, and dismissing it sends the
 * matching false action. The other three pieces call the commandState callback passed in by the
 * caller.
 */
package androidx.core

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.Center
import androidx.compose.ui.Alignment.Companion.TopStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.ui.main.viewmodel.MainViewModel

@Composable
fun AvatarImg(modifier: Modifier ){
    Box(modifier = modifier,contentAlignment = TopStart){ // 外部框框

        val context = LocalContext.current
        // Coil loads the avatar URL and crops it to a circle; the same drawable is the placeholder
        // while loading and the fallback when loading fails, so the slot always shows an image.
        val painter = rememberAsyncImagePainter(
            ImageRequest.Builder(context).data((SettingsFlags.avatarUrl.value)).transformations(CircleCropTransformation()).build(),
            placeholder = painterResource(id = R.drawable.ic_unknown_avatar),
            error = painterResource(id = R.drawable.ic_unknown_avatar),
        )
        // Fixed at 44dp, with a 2dp circular ring drawn on the edge of the clipped image.
        Image(painter =painter,
            contentDescription =null,
            modifier = Modifier.align(Alignment.Center)
                .size(44.dp).border(width = 2.dp,color = ColorPalette.swatchV,shape = CircleShape)
                .clip(CircleShape))
        if(!SettingsFlags.vipState.value){//vip
            // absoluteOffset moves the badge 4dp right and 4dp up past the top-end corner, in the
            // same direction whatever the layout direction.
            Image(painterResource(id = R.drawable.ic_v) ,contentDescription = null,modifier = Modifier.align(Alignment.TopEnd).absoluteOffset(4.dp,-4.dp).width(17.dp))
        }
    }
}

/**
 * Children draw in order, so the caller's content lies over the translucent title pill and the add
 * icon lies over both.
 */
@Composable
fun CommonBar(modifier: Modifier,title:String,content: @Composable (BoxScope.() -> Unit)){
    Box(modifier = modifier,contentAlignment = TopStart){
        // The 7dp end padding sits outside the 91dp pill, so the box is 98dp wide and the 35dp
        // icon at CenterEnd covers the pill's last 28dp; the inner 23dp and 22dp paddings leave
        // 46dp for the title row.
        Row(modifier= Modifier.padding(end = 7.dp).clip(RoundedCornerShape(50))
            .background(SolidColor(ColorPalette.swatchQ), alpha = 0.48f)
            .size(91.dp,21.dp).padding(start = 23.dp, end = 22.dp).align(Alignment.Center),
            verticalAlignment= Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start){
            Text(modifier = Modifier.width(51.dp),
                text = title, color = Color.White, fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 1, //innerText
            )
        }
        content()
        Image(  painterResource(id = R.drawable.ic_add),
            contentDescription = null,modifier = Modifier.width(35.dp).align(Alignment.CenterEnd))//addicon
    }


}

/**
 * Uses the same pill as CommonBar, filled with a progress bar and percentage text, with a round
 * level badge over its left end.
 */
@Composable
fun ProgressBar(modifier: Modifier){
    Box(modifier = modifier,contentAlignment = TopStart){// progress
        Box(modifier= Modifier.padding(end = 7.dp)
            .clip(RoundedCornerShape(50))
            .background(SolidColor(ColorPalette.swatchQ), alpha = 0.48f)
            .size(91.dp,21.dp).align(Alignment.Center), contentAlignment = Center){

            // extraRateState is read as a percentage, where 100 fills the pill.
            ProgressbarValue(modifier = Modifier.fillMaxSize(),value = ActivityTimerState.extraRateState.value.toFloat()) //progress value

            // Keeps one decimal place, so 12.345 shows as "12.3%".
            Text(String.format("%.1f", ActivityTimerState.extraRateState.value) +"%", color = Color.White, fontSize = 12.sp,modifier =Modifier.padding(start=8.dp).align(Center) )// progress text
        }
        // CenterStart alignment puts the 26dp badge over the pill's left end.
        Box(  modifier = Modifier.size(26.dp).align(Alignment.CenterStart)//levelbox
            .border(width = 1.dp,color = ColorPalette.swatchB, shape = CircleShape).background(ColorPalette.swatchN,
                CircleShape
            ), contentAlignment = Center,){
            Text(text = ActivityTimerState.levelState.value.toInt().toString(),color= Color.White, fontSize = 12.sp)
        }
        Image(painterResource(id = R.drawable.ic_add),contentDescription = null,modifier= Modifier.width(35.dp).align(Alignment.CenterEnd))//addicon
    }
}
@Composable
fun ProgressbarValue(modifier: Modifier,value:Float){
    Canvas(modifier = modifier){
        // The width scales linearly with value, so 25f on a 200px-wide canvas gives a full-height
        // bar 50px wide; the corner radius is in pixels.
        drawRoundRect(color = ColorPalette.swatchI2,size= Size(value/100*size.width,size.height), cornerRadius = CornerRadius(50f))
    }
}

@Composable
fun TopBar(modifier: Modifier,model: MainViewModel,commandState:()->Unit){
    // remember keeps the same State object across recompositions, and reading state.value inside
    // User still tracks changes.
    val state = remember { model.uiState }
    ConstraintLayout(modifier.padding(top=20.dp)) {
        // Each piece starts where the previous one ends: the avatar 10dp from the parent start,
        // the progress pill 3dp after it, and each value bar 1dp before its neighbour ends, so
        // they overlap slightly.
        val ( avatarImg, progressIcon, text, text2) = createRefs()
        AvatarImg(modifier = Modifier.constrainAs(avatarImg) {
            centerVerticallyTo(parent)
            start.linkTo(parent.start, 10.dp)
        }.clickable {
            model.dispatchAction(DialogState.UserDialog(true))
        })
        ProgressBar(
            Modifier
                .constrainAs(progressIcon) {
                centerVerticallyTo(parent)
                start.linkTo(avatarImg.end, 3.dp)
            }.clickable {
                commandState()
            })
        CommonBar(
            Modifier.constrainAs(text2) {
                centerVerticallyTo(parent)
                start.linkTo(progressIcon.end, (-1).dp)
            }.clickable {
                commandState()
            }, MoneyFormatter.formatSpeed(SettingsFlags.titleResId.value.toDouble()),CommonBarIcons.firstIcon)
        CommonBar(
            Modifier.constrainAs(text) {
                centerVerticallyTo(parent)
                start.linkTo(text2.end, (-1).dp)
            }.clickable {
                commandState()
            }, MoneyFormatter.formatSpeed(SettingsFlags.subtitleResId.value.toDouble()),CommonBarIcons.secondIcon)

        // Composed inside the layout, so the dialog appears along with the bar whenever the flag
        // is set.
        User(state, model)
    }
}
@Composable
fun User(state: State<MainViewState>,viewModel: MainViewModel){
    // UserDialog stays in the composition only while the flag is true.
    if(state.value. userDialog) {
        UserDialog(
            onDismissCallback = { viewModel.dispatchAction(DialogState.UserDialog(false)) },
        )
    }
}
