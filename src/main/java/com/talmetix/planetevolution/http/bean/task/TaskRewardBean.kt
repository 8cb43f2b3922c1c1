package com.talmetix.planetevolution.http.bean.task

import com.talmetix.planetevolution.http.bean.user.UserAssetsVO

/** A claimed task: the balances after its reward. */
data class TaskRewardBean(
    val assetsVO: UserAssetsVO? = null,
)
