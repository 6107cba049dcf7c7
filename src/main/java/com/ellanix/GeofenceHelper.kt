/*
 * Registers and removes circular geofences with the Play services geofencing client, sending every
 * transition to GeofenceBroadcastReceiver through one cached PendingIntent. addGeofence builds a
 * never-expiring enter/exit geofence and wraps it in a request that fires at once if the device is
 * already inside. It reports the task result through the caller's callbacks. removeGeofences
 * unregisters everything tied to that PendingIntent and drops the cache on success, so the next
 * add builds a fresh one.
 */
package com.ellanix

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

class GeofenceHelper(private val context: Context) {
    private val geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(context)
    /**
     * Cached so that add and remove pass the same PendingIntent, since the client matches removals
     * by it.
     */
    private var geofencePendingIntent: PendingIntent? = null

    private fun getPendingIntent(): PendingIntent {
        geofencePendingIntent?.let {
            return it
        }

        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        /**
         * FLAG_MUTABLE: Android 12 이상에서는 변경 가능 여부 플래그를 명시해야 하며, 지오펜스 이벤트가 Intent에 담기도록 변경 가능으로 지정.
         * FLAG_UPDATE_CURRENT: 이전에 동일한 설정으로 생성된 PendingIntent가 있으면 그 설정을 사용하면서 Intent의 extras를 업데이트.
         */
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else PendingIntent.FLAG_UPDATE_CURRENT

        // Request code 0 and an intent that names only the receiver class mean every helper
        // instance in the process resolves to the same system PendingIntent.
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            flags
        ).also {
            geofencePendingIntent = it
        }
    }

    private fun buildGeofence(id: String, latitude: Double, longitude: Double, radiusInMeters: Float): Geofence {
        return Geofence.Builder()
            .setRequestId(id)
            .setCircularRegion(latitude, longitude, radiusInMeters)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
            .build()
    }

    private fun buildGeofencingRequest(geofence: Geofence): GeofencingRequest {
        return GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofence(geofence)
            .build()
    }

    fun addGeofence(
        id: String = GEOFENCE_ID,
        latitude: Double = GEOFENCE_LATITUDE,
        longitude: Double = GEOFENCE_LONGITUDE,
        radiusInMeters: Float = GEOFENCE_RADIUS_IN_METERS,
        onSuccess: () -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val geofence = buildGeofence(id, latitude, longitude, radiusInMeters)
        val geofencingRequest = buildGeofencingRequest(geofence)

        // The call is asynchronous: success or failure arrives later through the task listeners on
        // the main thread.
        val geofenceTask = geofencingClient.addGeofences(geofencingRequest, getPendingIntent())

        geofenceTask.addOnSuccessListener {
            Log.i(TAG, "Geofence added successfully: $id")
            onSuccess()
        }.addOnFailureListener { e ->
            Log.e(TAG, "Failed to add geofence: $id", e)
            onFailure(e)
        }
    }

    fun removeGeofences(onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        // Removes every geofence registered with this PendingIntent, not only the one named
        // GEOFENCE_ID.
        val removeTask = geofencingClient.removeGeofences(getPendingIntent())

        removeTask.addOnSuccessListener {
            Log.i(TAG, "Geofences removed successfully.")
            // The cache is cleared only on success, so the same PendingIntent stays available for
            // a retry after a failure.
            geofencePendingIntent = null
            onSuccess()
        }.addOnFailureListener { e ->
            Log.e(TAG, "Failed to remove geofences.", e)
            onFailure(e)
        }
    }

    companion object{
        private const val TAG = "GeofenceHelper"
        /**
         * These defaults are used by addGeofence when the caller omits arguments; adding again
         * with the same ID replaces the earlier geofence.
         */
        const val GEOFENCE_ID = "MY_LOCATION_GEOFENCE"
        // 기본 지오펜스 중심 좌표
        val GEOFENCE_LATITUDE = 33.475073
        val GEOFENCE_LONGITUDE = 126.372318
        const val GEOFENCE_RADIUS_IN_METERS = 100f
    }
}
