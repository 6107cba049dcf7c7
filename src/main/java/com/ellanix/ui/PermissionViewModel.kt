/*
 * Holds Compose-observable flags for whether the camera and fine-location permissions are granted,
 * and refreshes them only when checkPermission runs. Both flags start false, so UI that reads them
 * before the first check treats both permissions as missing.
 */
package com.ellanix.ui

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.ellanix.Engine

class PermissionViewModel : ViewModel() {
    var hasCameraPermission by mutableStateOf(false)

    var hasLocationPermission by mutableStateOf(false)

    fun checkPermission() {
        Log.d("ViewModel", "checkPermission: 권한 체크 중")
        // Both checks dereference Engine.activity with !!, so calling this before the activity is
        // set throws.
        hasCameraPermission = ContextCompat.checkSelfPermission(Engine.activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        hasLocationPermission = ContextCompat.checkSelfPermission(Engine.activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

}
