package androidx.core

/** The login state and user ids that the user and activation dialogs read: SettingsFlags under their names. */
typealias UserState = SettingsFlags
typealias GameSession = SettingsFlags
