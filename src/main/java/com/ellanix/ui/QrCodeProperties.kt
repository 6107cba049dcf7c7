/*
 * Pairs a foreground and background Color as one immutable value.
 */
package com.ellanix.ui

import androidx.compose.ui.graphics.Color

data class QrCodeProperties(
    val foreground: Color,
    val background: Color
)
