/*
 * Draws a full-size translucent overlay with a centered spinner in the theme color.
 */
package com.ellanix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ellanix.workon_admins_new1.ui.theme.ellanix

/** A dimmed screen with a spinner, shown while a request runs. */
@Composable
fun LoadingView() {
    // Black at 30% alpha fills whatever parent it is placed in, dimming the content beneath rather
    // than hiding it.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f)), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = ellanix)
    }
}
