package androidx.core

import kotlin.random.Random

/** Kotlin's default random source. */
val DefaultRandom: Random = Random.Default
