/*
 * Goes home titled with the stored admin name, clearing the back stack, then clears the uploading
 * flag two seconds later.
 */
package com.ellanix.ui

import com.ellanix.Engine

import kotlinx.coroutines.delay

suspend fun navigateHomeAfterUpload() {
    val name = Engine.prefs?.getString("ADMIN_NAME", null)
    Engine.activity?.navController?.navigate(route = "HOME?title=${name}") { popUpTo(0) }
    delay(2000)
    Engine.isUploading = false
}
