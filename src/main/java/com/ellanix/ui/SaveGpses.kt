package com.ellanix.ui

import android.util.Log
import androidx.core.content.edit
import com.google.gson.Gson
import com.ellanix.Engine
import com.ellanix.GPSInfo
import com.ellanix.GeofenceViewModel

suspend fun saveGpses(tag: String, items: List<GPSInfo>, geo: GeofenceViewModel) {
    val gson = Gson()
    Log.d(tag, "AdminLogin GPSES: $items")
    // Replaces the list, so only this field's points are kept and stored.
    geo.gpses.clear()
    geo.gpses.addAll(items)
    val json: String = gson.toJson(geo.gpses)
    Engine.prefs?.edit {
        putString("GPSES", json)
        commit()
    }
}
