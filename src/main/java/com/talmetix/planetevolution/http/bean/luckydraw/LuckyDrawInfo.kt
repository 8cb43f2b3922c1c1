package com.talmetix.planetevolution.http.bean.luckydraw

/** One slot of the wheel: its icon, the amount shown and its kind (type 3 is minutes of boost). */
data class LuckyDrawInfo(
    val itemId: Int = 0,
    val icon: String? = null,
    val number: Int = 0,
    val type: Int = 0,
)
