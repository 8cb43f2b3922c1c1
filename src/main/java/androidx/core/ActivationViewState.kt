/*
 * Immutable state for the activation view: a loading flag, the loaded info bean, a dismiss flag
 * and an enable flag.
 */
package androidx.core

import com.talmetix.planetevolution.http.bean.activation.ActivationInfoBean

data class ActivationViewState(
    val loading: Boolean = false,
    val info: ActivationInfoBean = ActivationInfoBean(),
    val dismiss: Boolean = false,
    val isEnable: Boolean = false,

    )

/** The dialog reads loading under this name. */
val ActivationViewState.isLoading: Boolean get() = loading
