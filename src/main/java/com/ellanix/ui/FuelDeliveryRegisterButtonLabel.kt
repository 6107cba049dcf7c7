/*
 * Labels the capture button, switching from the first-shot text to the retake text once
 * photoBitmap holds a bitmap, in displaySmall style.
 */
package com.ellanix.ui

import android.graphics.Bitmap
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ellanix.workon_admins_new1.ui.theme.typography

@Composable
internal fun FuelDeliveryRegisterButtonLabel(photoBitmap: MutableState<Bitmap?>) {
    Text(
        text = if (photoBitmap.value != null) "재촬영" else "촬영하기",
        style = typography.displaySmall
    )
}
