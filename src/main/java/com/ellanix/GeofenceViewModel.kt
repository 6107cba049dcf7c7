/*
 * Tracks the device position with fused location updates once per second and decides whether it
 * lies inside any circle in gpses. It exposes that answer and the last fix as StateFlows, and the
 * coordinates as Compose state strings. The receiver's shared callback is hooked in init, so
 * geofence broadcasts can also set the inside flag, but each location update recomputes the flag
 * from gpses and overwrites it. startGeofencing and stopGeofencing only start and stop the
 * location updates, and getGeofenceResult turns the last fix into a status code and message on
 * demand.
 */
package com.ellanix

import android.annotation.SuppressLint
import android.app.Application
import android.location.Location
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.TimeUnit

class GeofenceViewModel(application: Application) : AndroidViewModel(application) {
    private val geofenceHelper = GeofenceHelper(application)
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(application)

    var hp_number by mutableStateOf("")
    var lat by mutableStateOf("")
    var lon by mutableStateOf("")
    /**
     * This is a plain list that is not observed, so changes take effect at the next location
     * update or getGeofenceResult call.
     */
    var gpses: MutableList<GPSInfo> = mutableListOf()

    private val _isInsideGeofence = MutableStateFlow(false)
    val isInsideGeofence: StateFlow<Boolean> = _isInsideGeofence

    private val _currentLocation = MutableStateFlow<Location?>(null)
    val currentLocation: StateFlow<Location?> = _currentLocation

    private var locationCallback: LocationCallback? = null

    init {
        // Replaces any callback set by another instance; onCleared sets it back to null.
        GeofenceBroadcastReceiver.geofenceEventCallback = { isInside ->
            _isInsideGeofence.value = isInside
            Log.d("ViewModel", "Geofence status updated via BroadcastReceiver: $isInside")
        }
    }

    /**
     * Returns "S" with a success message if the last fix is inside at least one entry, else "F".
     * For the message, diff keeps the overshoot of the last out-of-range entry in list order; for
     * example, a distance of 130.7 m with a radius of 100 gives (30.7).toInt() = 30, reported as
     * 30m. With no fix, or with an empty gpses, the result is "F" with a fixed text.
     */
    fun getGeofenceResult() : Pair<String, String>{
        val location = _currentLocation.value ?: return Pair("F","현재 위치를 알 수 없습니다.")

        var is_in_region = false
        var diff : Int? = null

        for (gpsInfo in gpses) {
            Log.d("GPS_INFO", "onLocationResult: $gpsInfo")
            val geofenceLocation = Location("GeofenceCenter").apply {
                latitude = gpsInfo.lat.toDouble()
                longitude = gpsInfo.lon.toDouble()
            }

            // distanceTo returns meters as a Float, and the radius is compared in the same unit.
            val distance = location.distanceTo(geofenceLocation)
            if (distance <= gpsInfo.radius.toDouble()) {
                Log.d("GPS_INFO", "onLocationResult: 지역 안")
                is_in_region = true
            } else {
                Log.d("GPS_INFO", "onLocationResult: 지역 밖")
                diff = (distance - gpsInfo.radius.toDouble()).toInt()
                Log.d("GPS_INFO", "onLocationResult: ${diff}m 벗어남")
            }
        }

        val result = if (is_in_region) "S" else "F"
        val result_text = if (result == "F") { if (diff != null) "${diff}m 벗어났습니다." else "범위에서 벗어 났습니다."} else "정상 처리 되었습니다."
        return Pair(result, result_text)
    }

    /**
     * Lets callers set the flag directly, but the next location update may overwrite it.
     */
    fun updateGeofenceStatus(isInside: Boolean) {
        _isInsideGeofence.value = isInside
    }

    fun startGeofencing() {
        Log.d("ViewModel", "Attempting to add Geofence.")
        startLocationUpdates()
    }

    fun stopGeofencing() {
        Log.d("ViewModel", "Attempting to remove Geofences.")
        stopLocationUpdates()
        // This reset happens even when updates were never started, unlike stopLocationUpdates,
        // which resets the flag only for an active session.
        _isInsideGeofence.value = false
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        // A non-null callback marks an active registration, so repeated starts do not stack
        // duplicate requests.
        if (locationCallback != null) {
            return
        }

        // Asks for high-accuracy fixes every second with at most one second of batching;
        // setWaitForAccurateLocation may hold back initial updates until an accurate fix is
        // available.
        val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, TimeUnit.SECONDS.toMillis(1))
            .setWaitForAccurateLocation(true)
            .setMinUpdateIntervalMillis(TimeUnit.SECONDS.toMillis(1))
            .setMaxUpdateDelayMillis(TimeUnit.SECONDS.toMillis(1))
            .build()

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                val location: Location? = locationResult.lastLocation
                if (location != null) {
                    Log.d("ViewModel", "Location Update Received: Lat ${location.latitude}, Lng ${location.longitude}")

                    // 현재 위치 StateFlow 업데이트
                    _currentLocation.value = location

                    // These are Compose state writes, and they happen on the main looper passed to
                    // requestLocationUpdates.
                    lat = location.latitude.toString()
                    lon = location.longitude.toString()


                    // 등록된 지역 중 하나라도 범위 안이면 안으로 판단
                    var isCurrentlyInside = false
                    for (gpsInfo in gpses) {
                        Log.d("GPS_INFO", "onLocationResult: $gpsInfo")
                        val geofenceLocation = Location("GeofenceCenter").apply {
                            latitude = gpsInfo.lat.toDouble()
                            longitude = gpsInfo.lon.toDouble()
                        }

                        val distance = location.distanceTo(geofenceLocation)
                        if (distance <= gpsInfo.radius.toDouble()) {
                            Log.d("GPS_INFO", "onLocationResult: 지역 안")
                            isCurrentlyInside = true
                        } else {
                            Log.d("GPS_INFO", "onLocationResult: 지역 밖")
                        }
                    }


                    // StateFlow already ignores equal values, so this check only makes the
                    // no-change case explicit.
                    if (_isInsideGeofence.value != isCurrentlyInside) {
                        _isInsideGeofence.value = isCurrentlyInside
                    }

                } else {

                    Log.w("ViewModel", "locationResult.lastLocation is null")
                }
            }

        }

        // Delivery goes to the main looper, so the callback's writes to the flows and Compose
        // state run on the main thread. Permission is not checked here because of SuppressLint; a
        // missing grant surfaces as a SecurityException below.
        try {
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback!!,
                Looper.getMainLooper()
            )
            Log.i("ViewModel", "Location updates started.")
        } catch (e: SecurityException) {
            Log.e("ViewModel", "Failed to start location updates due to permissions", e)
            locationCallback = null // so a later start, after a grant, requests again
        } catch (e: Exception) {
            Log.e("ViewModel", "Failed to start location updates", e)
            locationCallback = null
        }
    }

    fun stopLocationUpdates() {
        // Does nothing when updates are not running.
        locationCallback?.let { callback ->
            fusedLocationClient.removeLocationUpdates(callback)
            locationCallback = null
            Log.i("ViewModel", "Location updates stopped.")
            if (_isInsideGeofence.value) {
                _isInsideGeofence.value = false
            }
        }
    }

    /**
     * Stops updates and detaches the static callback, whose lambda captures this ViewModel's flow.
     */
    override fun onCleared() {
        super.onCleared()
        stopLocationUpdates()
        stopGeofencing()
        GeofenceBroadcastReceiver.geofenceEventCallback = null
    }
}
