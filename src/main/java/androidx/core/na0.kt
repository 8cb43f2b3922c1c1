package androidx.core

/** The task view model's state under its short name. */
typealias na0 = TaskViewState
