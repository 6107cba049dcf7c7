/*
 * Removes all entries from Engine.prefs, and does nothing when prefs is null.
 */
package com.ellanix.ui

import androidx.core.content.edit
import com.ellanix.Engine

suspend fun clearAdminPrefs() {
    Engine.prefs?.edit {
        clear()
        commit()
    }
}
