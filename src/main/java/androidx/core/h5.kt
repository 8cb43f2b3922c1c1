package androidx.core

import com.talmetix.planetevolution.http.bean.levelup.LevelUpBean

/**
 * The building-upgrade panel state in MGameViewModel: shown, building type, loading, bottom bar,
 * the level-up reward, the ×2 ad still available, the unlock title, the retry dialog type (1
 * failure, 2 error) and the error code. The copies in ui/game/viewmodel pass a mask to [b] whose
 * set bits keep the current field.
 */
data class h5(
    val isVisible: Boolean = false,
    val count: Int = 0,
    val isRefreshing: Boolean = false,
    val isTipShown: Boolean = false,
    val message: LevelUpBean? = null,
    val isEnabled: Boolean = true,
    val isFinished: Boolean = false,
    val progress: Int = 0,
    val errorCode: Int? = null,
) {
    val show: Boolean get() = isVisible
    val isShow: Boolean get() = isVisible
    val type: Int get() = count
    val buildingType: Int get() = count
    val loading: Boolean get() = isRefreshing
    val bottomBarVisible: Boolean get() = isTipShown
    val levelUp: LevelUpBean? get() = message
    val adAvailable: Boolean get() = isEnabled
    val titleVisible: Boolean get() = isFinished
    val dialogType: Int get() = progress
    val dialogText: String get() = AppContextHolder.getString(if (errorCode == -100) 2131689532 else 2131689536)

    fun c(): LevelUpBean? = message

    companion object {
        @JvmStatic
        fun b(
            s: h5, isVisible: Boolean, count: Int, isRefreshing: Boolean, isTipShown: Boolean, message: LevelUpBean?,
            isEnabled: Boolean, isFinished: Boolean, progress: Int, errorCode: Int?, mask: Int, marker: Any?,
        ): h5 = h5(
            if (mask and 1 != 0) s.isVisible else isVisible,
            if (mask and 2 != 0) s.count else count,
            if (mask and 4 != 0) s.isRefreshing else isRefreshing,
            if (mask and 8 != 0) s.isTipShown else isTipShown,
            if (mask and 16 != 0) s.message else message,
            if (mask and 32 != 0) s.isEnabled else isEnabled,
            if (mask and 64 != 0) s.isFinished else isFinished,
            if (mask and 128 != 0) s.progress else progress,
            if (mask and 256 != 0) s.errorCode else errorCode,
        )
    }
}

typealias BuildingUpdateState = h5
