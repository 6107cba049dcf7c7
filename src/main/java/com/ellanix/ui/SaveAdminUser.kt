/*
 * Writes nine fields of the AdminUser into Engine.prefs under fixed keys, and skips the write
 * entirely when prefs is null.
 */
package com.ellanix.ui

import androidx.core.content.edit
import com.ellanix.AdminUser
import com.ellanix.Engine

suspend fun saveAdminUser(admin: AdminUser) {
    Engine.prefs?.edit {
        // Every value is stored with putString, so LAT, LON and RADIUS are read back as text.
        putString("ADMIN_ID", admin.admin_id)
        putString("FIELD_CODE", admin.field_code)
        putString("FIELD_NAME", admin.field_name)
        putString("AUTH_CODE", admin.auth_code)
        putString("POSIT_NAME", admin.posit_name)
        putString("ADMIN_NAME", admin.admin_name)
        putString("LAT", admin.lat)
        putString("LON", admin.lon)
        putString("RADIUS", admin.radius)
        commit()
    }
}
