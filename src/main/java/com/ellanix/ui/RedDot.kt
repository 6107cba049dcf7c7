/*
 * Draws a red circular dot that screen readers announce with a fixed description.
 */
package com.ellanix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable
fun RedDot(modifier: Modifier = Modifier) {
    // With no content, 6dp padding per side sizes the box at 12dp; background precedes padding so
    // it fills that whole area, and 6dp corners, half the side, make a circle.
    Box(
        modifier = modifier
            .semantics { contentDescription = "새 소식" }
            .background(
                color = Color.Red,
                shape = RoundedCornerShape(6.dp)
            )
            .padding(6.dp)
    )
}
