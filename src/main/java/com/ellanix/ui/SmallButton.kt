/*
 * Draws a reusable Material 3 button, full width and 48dp high, with 8dp rounded corners, the
 * theme's ellanix container colour and titleMedium text; callers supply only the label and the
 * click handler.
 */
package com.ellanix.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ellanix.workon_admins_new1.ui.theme.typography
import com.ellanix.workon_admins_new1.ui.theme.ellanix

@Composable
fun SmallButton(modifier: Modifier = Modifier, title: String, onClick: () -> Unit) {
    val buttonShape = RoundedCornerShape(8.dp) // 버튼의 모서리를 둥글게 설정
    val colors = ButtonDefaults.buttonColors(
        containerColor = ellanix, // 버튼의 배경색
             )

    // Modifiers apply in order, so the caller's modifier comes first and the trailing padding
    // insets the button 24dp on each side inside the full-width slot.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 24.dp), // 버튼의 패딩
        shape = buttonShape,
        colors = colors
    ) {
        Text(text = title, style = typography.titleMedium)
    }
}
