package com.talmetix.planetevolution.http.bean.task

/** The open tasks: daily ones and achievements. */
data class TaskListBean(
    val dayTasks: List<TaskItem> = emptyList(),
    val achievementTasks: List<TaskItem> = emptyList(),
)
