/*
 * Stored house record; extending LitePalSupport lets LitePal persist it to SQLite.
 */
package com.talmetix.planetevolution.config.bean

import org.litepal.crud.LitePalSupport

data class House(
    val uniqueId: Int,
    val type: Int,
    val isMerged: Boolean = false,
    val boxStatus: Int = 0
) : LitePalSupport()
