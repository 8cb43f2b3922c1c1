// Stand-in for LitePal in stubs/: base class of stored models; save() writes the model's row through LitePal.
package org.litepal.crud

import org.litepal.LitePal

open class LitePalSupport {
    /** Row id in the model's table; 0 until the model is saved or read back by LitePal.findAll. */
    @Transient
    internal var baseObjId: Long = 0

    /** Inserts this model, or updates its row when it has been saved or loaded before. */
    open fun save(): Boolean = runCatching { LitePal.store(this) }.getOrDefault(false)
}
