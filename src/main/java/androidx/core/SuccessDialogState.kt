/*
 * Immutable value holding a flag and two ints, compared field by field.
 */
package androidx.core

data class SuccessDialogState(val isShow: Boolean, val successType: Int, val number: Int)
