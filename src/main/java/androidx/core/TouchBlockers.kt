package androidx.core

import androidx.compose.ui.Modifier

/** A dialog backdrop takes every tap (no ripple), so nothing under the dialog reacts. */
fun Modifier.absorbTouch(onClick: () -> Unit): Modifier = clickableNoIndication(onClick = onClick)

fun Modifier.blockTouches(onClick: () -> Unit): Modifier = clickableNoIndication(onClick = onClick)
