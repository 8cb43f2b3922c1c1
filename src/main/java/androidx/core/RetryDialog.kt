/*
 * Draws a modal retry prompt inside GameDialog and maps an error code to its message text. The
 * dialog only reports choices through onRetry and onDismiss and does not hide itself, so whether
 * it stays on screen depends on the caller's state. retryMessage picks the no-connection string
 * for -100 and the generic warning for any other code, which is how RetryData.errorMessage gets
 * its text.
 */
package androidx.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.compose.window.GameDialog

/**
 * Shown when a purchase or claim failed with code -100 (network) or 502: the message, Retry
 * (onRetry) and Close (onDismiss). Back and a tap on the backdrop count as Close. A null message
 * shows the generic retry warning.
 */
@Composable
fun RetryDialog(message: String?, onRetry: () -> Unit, onDismiss: () -> Unit) {
    // A back press reaches onDismiss through GameDialog's onDismissRequest, and the backdrop click
    // below is the other path to the same callback.
    GameDialog(onDismissRequest = onDismiss) {
        Box(
            Modifier
                .fillMaxSize()
                .background(SolidColor(Color.Black), alpha = 0.8f)
                .clickableNoIndication { onDismiss() },
            contentAlignment = Alignment.Center
        ) {
            // The empty click handler on the card swallows taps, so they never fall through to the
            // backdrop and close the dialog.
            Column(
                Modifier
                    .width(300.dp)
                    .background(ColorPalette.taskItemBackground, RoundedCornerShape(12.dp))
                    .clickableNoIndication {}
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The message wraps within the 300 dp card minus 20 dp of padding on each side,
                // which leaves 260 dp of text width.
                Text(
                    message ?: stringResource(R.string.auth_error_retry_warning),
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                Row(Modifier.padding(top = 20.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Close sits on the left in button style 4, and Retry sits on the right in
                    // GameButton's default style.
                    GameButton(width = 120.dp, style = 4, onClick = onDismiss) {
                        Text(stringResource(R.string.auth_error_exit), color = Color.White, fontSize = 16.sp)
                    }
                    GameButton(width = 120.dp, onClick = onRetry) {
                        Text(stringResource(R.string.auth_error_retry), color = Color.White, fontSize = 16.sp)
                    }
                }
            }
        }
    }
}

/** The retry dialog's text for an error code: -100 is a network failure, anything else a server one. */
fun retryMessage(code: Int): String =
    AppContextHolder.getString(if (code == -100) R.string.net_error_no_connection else R.string.auth_error_retry_warning)
