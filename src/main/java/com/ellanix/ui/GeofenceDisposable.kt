/*
 * Acts as the cleanup result for a DisposableEffect: on dispose it stops geofencing and then
 * detaches the lifecycle observer from its owner.
 */
package com.ellanix.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.ellanix.GeofenceViewModel

class GeofenceDisposable(
    private val geoModel: GeofenceViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        geoModel.stopGeofencing()
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
