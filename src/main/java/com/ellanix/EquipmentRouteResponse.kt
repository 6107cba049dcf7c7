/*
 * Route reply whose code, message and list of RoutePoint may each be null.
 */
package com.ellanix

data class EquipmentRouteResponse(
    val code: String?,
    val message: String?,
    val data: List<RoutePoint>?
)
