package androidx.core

import com.talmetix.planetevolution.http.param.Param

/** Builds the request body (Param) of each API call, with only the fields that call sends. */
object RequestParams {
    /** Login: the sign-in account token, its avatar and name, and the account type (2 = Google). */
    fun login(account: String, avatar: String, userName: String, accountType: Int) =
        Param(account = account, avatar = avatar, userName = userName, accountType = accountType)

    /** Double the level-up reward of [level]; [aSign] is the sign the level-up reward returned. */
    fun levelUpDouble(level: Int, aSign: Int) = Param(level = level, aSign = aSign)

    /** The level-up reward of [level]. */
    fun levelUp(level: Int) = Param(level = level)

    /** Buy a publicity boost: [currentNum] as the client last saw it, [type] 1 share, 2 free/diamonds. */
    fun buyPublicity(currentNum: Int, type: Int) = Param(currentNum = currentNum, type = type)

    /** Upload the encrypted cloud save. */
    fun uploadGameData(data: String) = Param(data = data)

    /** The task list, with today's merge count for the merge tasks. */
    fun taskList(mergeCount: Int) = Param(currentNum = mergeCount)

    /** Claim task [taskId]; [currentNum] is the progress the client counted (null for server-counted tasks). */
    fun claimTask(taskId: Int, currentNum: Int?) = Param(aTaskId = taskId, currentNum = currentNum)

    /** Upgrade: [type] 1 the offline income, 2 the sale-price discount. */
    fun upgrade(type: Int) = Param(type = type)

    /** Bind the web id to this account. */
    fun bindWid(wid: String) = Param(wid = wid)
}
