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
    // Appends rather than replaces, so repeated calls build up the list, duplicates included.
    geo.gpses.addAll(items)
    // Stores the whole accumulated list, not only the new items.
    val json: String = gson.toJson(geo.gpses)
    Engine.prefs?.edit {
        putString("GPSES", json)
        commit()
    }
}
