/*
 * STAND-IN LOCATION PROVIDER: Robolectric has no Play services, so the fused location provider fails.
 * ShadowLocationServices hands the app this provider instead; it refuses an app without the location
 * permission, keeps the app's own LocationCallbacks and
 * delivers to them, on their looper, the position that the start command or a test sets with moveTo.
 * robolectric.properties installs it for the start command and the tests alike.
 */
package com.ellanix.stubs

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

object StubLocation {
    private val callbacks = mutableMapOf<LocationCallback, Looper>()
    private var current: Location? = null

    /** Calls of the app that this provider serves; every other call succeeds with no result. */
    val client: FusedLocationProviderClient = Proxy.newProxyInstance(
        FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)
    ) { proxy, method, args ->
        when (method.name) {
            "requestLocationUpdates" -> {
                // as a device's provider does, it refuses a caller without the location permission
                if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    throw SecurityException("Client must have ACCESS_FINE_LOCATION permission")
                val callback = args.filterIsInstance<LocationCallback>().firstOrNull()
                if (callback != null) {
                    callbacks[callback] = args.filterIsInstance<Looper>().firstOrNull() ?: Looper.getMainLooper()
                    current?.let { deliver(callback, it) }
                }
                Tasks.forResult(null)
            }
            "removeLocationUpdates" -> { callbacks.remove(args[0]); Tasks.forResult(null) }
            "equals" -> proxy === args[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "StubLocation"
            else -> if (method.returnType.isAssignableFrom(com.google.android.gms.tasks.Task::class.java)) Tasks.forResult(null) else null
        }
    } as FusedLocationProviderClient

    /** Sets the device's position and sends it to every registered callback. */
    fun moveTo(latitude: Double, longitude: Double) {
        val location = Location("stub").apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        }
        current = location
        callbacks.keys.toList().forEach { deliver(it, location) }
    }

    /** Forgets the position and the callbacks, as on a new device. */
    fun reset() {
        current = null
        callbacks.clear()
    }

    private fun deliver(callback: LocationCallback, location: Location) {
        Handler(callbacks[callback] ?: Looper.getMainLooper()).post { callback.onLocationResult(LocationResult.create(listOf(location))) }
    }
}

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = StubLocation.client
    }
}
