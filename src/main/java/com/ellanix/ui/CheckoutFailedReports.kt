/*
 * Gives UI code a top-level suspend entry point to Engine.checkoutFailedReports.
 */
package com.ellanix.ui

import com.ellanix.Engine

suspend fun checkoutFailedReports() {
    Engine.checkoutFailedReports()
}
