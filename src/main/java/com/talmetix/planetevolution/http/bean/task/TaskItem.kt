package com.talmetix.planetevolution.http.bean.task

/** A task: taskBigType 1 daily, 2 achievement; done once currentNum reaches taskCondition. */
data class TaskItem(
    val taskId: Int = 0,
    val taskType: Int = 0,
    val taskBigType: Int = 0,
    val taskTitle: String? = null,
    val currentNum: Int = 0,
    val taskCondition: Int = 0,
    val taskRewardGold: Int = 0,
)
