/*
 * Builds a full-screen dimmed account dialog in Compose, in which images are layered around a
 * central panel, and a title and a body are animated in after short delays. UserDialog lays out
 * the dialog. Its body is Account when SettingsFlags.instance.isLoggedIn is set, and Login
 * otherwise. Login hosts GoogleLogin, which sends Loading(true) to the shared UserViewModel before
 * launching Google Sign-In. The launcher callback then sends either Success or Loading(false), and
 * Login reads the loading flag back from the view model state to show LoadingUi. Account and Login
 * read the user name and ids from UserManager.instance when they compose.
 */
package androidx.core

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.compose.window.CustomDialog
import com.talmetix.planetevolution.ui.user.viewmodel.UserViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.delay

/**
 * Emits an image and text lines with no container of its own, so they stack in whatever layout
 * calls it, here the centered Column inside UserDialog.
 */
@Composable
fun Account() {
    val style = TextStyle(
        color = Color.White,
        fontSize = 16.sp
    )

    Image(
        painter = painterResource(id = R.drawable.img_contact_planetevolution),
        modifier = Modifier
            .padding(top = 42.dp, bottom = 6.dp)
            .width(83.dp),
        contentDescription = null
    )
    // A null user name becomes an empty string before it is formatted into the string resource.
    Text(
        text = stringResource(id = R.string.planet_evolution_id, UserManager.instance.getUserName() ?: ""),
        style = style
    )
    Spacer(modifier = Modifier.requiredHeight(6.dp))
    Text(
        text = "UID: ${UserManager.instance.getUserId()}",
        style = style
    )
    // The web id line appears only when userFlags is not -1. Its spacer is inside the same branch,
    // so no gap is left when the line is hidden.
    if (SettingsFlags.instance.userFlags.value != -1){
        Spacer(modifier = Modifier.requiredHeight(6.dp))
        Text(
            text = "WID: ${UserManager.instance.getUserWebId()}",
            style = style
        )
    }
}

/**
 * Draws the sign-in image. Tapping it starts the sign-in intent, and the callback registered below
 * reports the outcome to model.
 */
@Composable
fun GoogleLogin(
    model: UserViewModel,
    context: Context
) {
    // The launcher must be created during composition, before any click can call launch. Results
    // come back through this lambda, not through the click handler.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        // An unsuccessful task is treated as a cancel, so it shows the cancel message rather than
        // the failure message.
        if (task.isSuccessful) {
            // getResult throws ApiException when sign-in failed. runCatching turns that into the
            // same failure path as an empty token: loading off plus the failure toast.
            runCatching {
                val account = task.getResult(ApiException::class.java)
                val idToken = account.idToken
                if (!idToken.isNullOrEmpty()) {
                    // Missing photo URL and display name are sent as empty strings, and the last
                    // argument is always 2.
                    model.onAction(UserAction.Success(idToken, account.photoUrl?.toString() ?: "", account.displayName ?: "", 2))
                } else {
                    model.onAction(UserAction.Loading(false))
                    AppContextHolder.toast(context.getString(R.string.user_login_fail))
                }
            }.onFailure {
                model.onAction(UserAction.Loading(false))
                AppContextHolder.toast(context.getString(R.string.user_login_fail))
            }
        } else {
            model.onAction(UserAction.Loading(false))
            AppContextHolder.toast(context.getString(R.string.user_login_cancel))
        }
    }

    // Loading(true) is sent before the intent launches, so the overlay covers the wait. Each
    // non-success branch in the callback clears it again with Loading(false).
    Image(
        painter = painterResource(id = R.drawable.img_google_login),
        modifier = Modifier
            .padding(top = 43.dp)
            .width(166.dp)
            .clickableNoRipple(onClick = {
                model.onAction(UserAction.Loading(true))
                val googleSignInClient = GoogleSignInHelper.getClient(context)
                launcher.launch(googleSignInClient.signInIntent)
            }),
        contentDescription = null
    )
}

/**
 * Both parameters have defaults, the Hilt view model and the composition's context, so UserDialog
 * can call Login with no arguments.
 */
@Composable
fun Login(
    model: UserViewModel = hiltViewModel(),
    context: Context = LocalContext.current
) {
    // remember keeps the State from getState for the life of this composition. Reading it through
    // the delegate recomposes Login whenever that state changes.
    val uiState by remember { model.getState() }
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "UID: ${UserManager.instance.getUserId()}",
                modifier = Modifier.padding(top = 36.dp),
                color = Color.White,
                fontSize = 16.sp
            )
            GoogleLogin(model, context)
        }

        // Declared after the Column in the same Box, so the loading indicator is drawn above it,
        // centered.
        if (uiState.loading){
            LoadingUi(modifier = Modifier.align(Alignment.Center))
        }
    }
}

/**
 * Both the dialog's own dismiss request and the close button end in onDismissCallback.
 */
@Composable
fun UserDialog(onDismissCallback: () -> Unit) {
    // Turning off the platform default width lets the content fill the whole window, so the 80%
    // black backdrop covers the screen.
    CustomDialog(
        onDismissRequest = {
            onDismissCallback()
        },
        properties = androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false),
        content = {
            val onDismiss: () -> Unit = {
                onDismissCallback()
            }
            // Dialog variant (1, 2 or 3); the user dialog is variant 2
            val dialogType = 2
            val showDecoration = false
            val onConfirm: (() -> Unit)? = null

            val context = LocalContext.current
            val clickHandler = ClickHandler(onDismiss)

            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .background(SolidColor(Color.Black), alpha = 0.8f)
                    .clickableAction(onClick = {
                        clickHandler.onClick()
                    })
            ) {
                // A full-width image centered in the parent and declared first, so every later
                // element is drawn over it.
                Image(
                    painter = painterResource(id = 2131230842),
                    modifier = Modifier
                        .fillMaxWidth()
                        .constrainAs(createRef()) {
                            centerTo(parent)
                        },
                    contentDescription = null
                )
                if (showDecoration) {
                    DialogDecoration()
                }

                // content and title get named references because other elements anchor to them.
                // Everything else uses an unnamed createRef.
                val (content, title) = createRefs()

                // A key that was never set reads as false through the elvis fallbacks below, so
                // both sections start hidden.
                val visibilityStates = remember { mutableStateMapOf<String, Boolean>() }

                // Reveal the title first, then the content
                LaunchedEffect(Unit) {
                    // With these delays the title shows 300 ms after the dialog enters composition
                    // and the body 500 ms after. LaunchedEffect(Unit) runs once per entry.
                    delay(300)
                    visibilityStates["title"] = true
                    delay(200)
                    visibilityStates["content"] = true
                }

                // The badge's image, width and offsets all switch on dialogType. For type 2 it is
                // 223 dp wide, placed 8 dp right of the panel's left edge and 153 dp above its
                // top, so it sticks out above the panel.
                Image(
                    painter = painterResource(
                        id = when (dialogType) {
                            2 -> 2131231066
                            3 -> 2131231020
                            else -> 2131231025
                        }
                    ),
                    modifier = Modifier
                        .width(
                            when (dialogType) {
                                2 -> 223.dp
                                3 -> 178.dp
                                else -> 204.dp
                            }
                        )
                        .constrainAs(createRef()) {
                            start.linkTo(
                                content.start,
                                when (dialogType) {
                                    2 -> 8.dp
                                    3 -> 29.dp
                                    else -> 21.dp
                                }
                            )
                            top.linkTo(
                                content.top,
                                when (dialogType) {
                                    2 -> (-153).dp
                                    3 -> (-108).dp
                                    else -> (-136).dp
                                }
                            )
                        },
                    contentDescription = null
                )
                // This 338 by 241 dp panel is centered in the parent. The title banner, close
                // button, title text and body all position themselves relative to it.
                Image(
                    painter = painterResource(id = 2131231024),
                    modifier = Modifier
                        .width(338.dp)
                        .height(241.dp)
                        .constrainAs(content) {
                            centerTo(parent)
                        }
                        .clickableAction(onClick = {}),
                    contentDescription = null
                )
                // The banner is centered horizontally on the panel, with its top 53 dp above the
                // panel's top.
                Image(
                    painter = painterResource(id = 2131231048),
                    modifier = Modifier
                        .width(207.dp)
                        .constrainAs(title) {
                            centerHorizontallyTo(content)
                            top.linkTo(content.top, (-53).dp)
                        },
                    contentDescription = null
                )

                // The title text sits with its bottom 58 dp above the banner's bottom.
                // fillToConstraints makes it span the banner's width minus 30 dp padding on each
                // side. It scales in once the title flag is true.
                AnimatedVisibility(
                    visible = visibilityStates["title"] ?: false,
                    modifier = Modifier
                        .padding(horizontal = 30.dp)
                        .constrainAs(createRef()) {
                            bottom.linkTo(title.bottom, 58.dp)
                            linkTo(title.start, title.end)
                            width = Dimension.fillToConstraints
                        },
                    enter = scaleIn()
                ) {
                    val titleText = when (dialogType) {
                        1 -> stringResource(id = 2131689617)
                        // For type 2 the title string depends on isLoggedIn, chosen when this
                        // block composes.
                        2 -> stringResource(id = if (SettingsFlags.instance.isLoggedIn.value) 2131689776 else 2131689777)
                        3 -> stringResource(id = 2131689601)
                        else -> ""
                    }
                    // strokes is a vararg, so the single width-and-colour pair is passed by
                    // spreading a one-element array.
                    StrokeText(
                        titleText,
                        fontSize = 33.3.sp,
                        color = Color.White,
                        strokes = *arrayOf(3.dp to TitleStrokeColor)
                    )
                }

                // The close button sits with its bottom 19 dp above the panel's top and its end 7
                // dp in from the panel's end.
                CloseButton(
                    modifier = Modifier.constrainAs(createRef()) {
                        bottom.linkTo(content.top, 19.dp)
                        end.linkTo(content.end, 7.dp)
                    },
                    onClick = {
                        onDismiss()
                    }
                )

                // The body is constrained to exactly the panel's bounds on all four sides and
                // fades in over 300 ms.
                AnimatedVisibility(
                    visible = visibilityStates["content"] ?: false,
                    modifier = Modifier.constrainAs(createRef()) {
                        linkTo(content.start, content.top, content.end, content.bottom)
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    },
                    enter = fadeIn(animationSpec = tween(300))
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Signed-in users see their account details here, and everyone else sees
                        // the sign-in entry.
                        if (SettingsFlags.instance.isLoggedIn.value) {
                            Account()
                        } else {
                            Login()
                        }
                    }
                }

                // No confirm button is added for type 2. For other types it is centered and placed
                // along the gap between the panel's bottom and the parent's bottom with bias 0.3
                // for type 1, 30% of the way down, or 0.1 otherwise.
                if (dialogType != 2) {
                    DialogButton(
                        Modifier.constrainAs(createRef()) {
                            centerHorizontallyTo(parent)
                            linkTo(content.bottom, parent.bottom, bias = if (dialogType == 1) 0.3f else 0.1f)
                        },
                        166.dp,
                        71.dp,
                        style = 2,
                        onClick = {
                            onConfirm?.invoke()
                        }
                    ) {}
                }

                // Only type 1 adds a bottom-centered text that opens a fixed web page through
                // openUrl when clicked.
                if (dialogType == 1) {
                    Text(
                        text = stringResource(id = 2131689614),
                        modifier = Modifier
                            .constrainAs(createRef()) {
                                bottom.linkTo(parent.bottom)
                                centerHorizontallyTo(parent)
                            }
                            .clickableAction(onClick = {
                                openUrl(context, "http://policy.example/privacy-policy.html")
                            })
                            .padding(15.dp),
                        color = Color.White,
                        fontSize = 16.sp
                    )
                }
            }
        }
    )
}
