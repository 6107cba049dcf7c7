/*
 * Lays out a fixed-height top bar with an optional back arrow at the start and an optional
 * centered title.
 */
package com.ellanix.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.ui.theme.typography

/** The bar at the top of a screen: a back arrow when [showBack], and the title in the middle. */
@Composable
fun NavBar(
    modifier: Modifier? = null,
    title: String,
    showBack: Boolean = true,
    showTitle: Boolean = true,
    onBack: () -> Unit = {}
) {
    // A null modifier falls back to a plain Modifier; the bar always fills the width at 56 dp.
    Box((modifier ?: Modifier).fillMaxWidth().height(56.dp)) {
        if (showBack) {
            // The shared arrow drawable is turned 180 degrees to point back. Because clickable
            // comes after padding, only the icon itself, not its 16 dp margin, takes the tap.
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.arrow),
                contentDescription = "뒤로",
                modifier = Modifier.align(Alignment.CenterStart).padding(horizontal = 16.dp)
                    .graphicsLayer(rotationZ = 180f).clickable(onClick = onBack)
            )
        }
        if (showTitle) {
            // The title is centered on the whole bar, not on the space beside the arrow.
            Text(title, modifier = Modifier.align(Alignment.Center), style = typography.titleMedium)
        }
    }
}
