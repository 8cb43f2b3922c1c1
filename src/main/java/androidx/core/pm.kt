package androidx.core

import android.app.Application

/** The application base class under BaseApplication. */
open class pm : Application()
