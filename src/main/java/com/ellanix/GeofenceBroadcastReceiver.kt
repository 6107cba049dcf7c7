/*
 * Receives geofence broadcasts from Play services location and logs enter or exit transitions with
 * the request IDs that triggered them. It forwards true for enter and false for exit to one shared
 * callback in the companion object. Null events, events with errors and other transition types are
 * only logged.
 */
package com.ellanix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "GeofenceReceiver"

        /**
         * A single process-wide listener: whoever assigns it last gets the events, and while it is
         * null, transitions are logged but dropped.
         */
        var geofenceEventCallback: ((Boolean) -> Unit)? = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        // fromIntent returns null when the intent carries no geofencing data, so such broadcasts
        // stop here.
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        if (geofencingEvent == null) {
            Log.e(TAG, "GeofencingEvent is null")
            return
        }

        if (geofencingEvent.hasError()) {
            Log.e(TAG, "Geofence Error: ${geofencingEvent.errorCode}")
        } else {
            // 전환 타입 확인
            val geofenceTransition = geofencingEvent.geofenceTransition

            // 모든 지오펜스 전환 확인 (GEOFENCE_TRANSITION_ENTER 및 GEOFENCE_TRANSITION_EXIT)
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                val geofenceTransitionDetails = when (geofenceTransition) {
                    Geofence.GEOFENCE_TRANSITION_ENTER -> "Entered"
                    Geofence.GEOFENCE_TRANSITION_EXIT -> "Exited"
                    else -> "No Transition Type" // 혹시 모를 경우 대비
                }

                val triggeringGeofences = geofencingEvent.triggeringGeofences
                // Gives a comma-separated list such as "A, B", or null when the event has no
                // triggering geofences.
                val geofenceRequestIds = triggeringGeofences?.joinToString { it.requestId }
                Log.i(TAG, "Geofence $geofenceTransitionDetails: $geofenceRequestIds")

                // 진입 여부를 등록된 콜백에 전달
                val isInside = geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
                // Only ENTER yields true and EXIT yields false; the callback runs synchronously
                // inside onReceive.
                geofenceEventCallback?.invoke(isInside)

            } else {
                // 그 외에 처리되지 않은 Transition 타입
                Log.e(TAG, "Invalid geofence transition type: $geofenceTransition")
            }
        }
    }
}
