package androidx.core

import androidx.compose.ui.graphics.Color

/** The upgrade dialog's level dots (empty / reached) and its "+N%" bonus text. */
val LevelDotEmptyColor = Color(0x66FFFFFF)
val LevelDotFilledColor = Color(0xFFFFDD00)
val UpgradeBonusColor = Color(0xFF30FF00)
