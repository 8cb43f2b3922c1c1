package androidx.core

import androidx.constraintlayout.compose.ConstrainScope

/** The dialog's background image and panel both sit centred in the layout. */
fun ConstrainScope.constrainFullWidth() = centerTo(parent)

fun ConstrainScope.constrainSizeBox() = centerTo(parent)
