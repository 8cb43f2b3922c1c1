package com.talmetix.planetevolution.http.bean.luckydraw

/** The wheel: spins used today out of maxCount, and its slots. */
data class LuckyDrawBean(
    val todayNum: Int = 0,
    val maxCount: Int = 0,
    val items: List<LuckyDrawInfo> = emptyList(),
)
