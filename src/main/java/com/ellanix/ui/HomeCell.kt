/*
 * Draws one tappable home-screen row: a white rounded card holding an icon, a title, an optional
 * red dot and a trailing chevron, with a translucent grey layer stacked over it when disabled. The
 * disabled flag both blocks onClick inside the click handler and adds that overlay.
 */
package com.ellanix.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.ui.theme.typography

/**
 * - 홈 화면의 Title Layout입니다.
 * @param title Cell의 제목 입니다.
 * @param showDot 오른쪽 뱃지 표시 여부입니다. true면 표시합니다.
 * @param disabled 비활성화 상태 여부입니다. true 면 비활성화 상태입니다.
 */

@Composable
fun HomeCell(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    title: String,
    showDot: Boolean = false,
    disabled: Boolean = false,
    onClick: () -> Unit = {}
) {
    // Padding comes before clip and background, so the white rounded card sits 24dp in from each
    // side; taps are still received when disabled, but onClick is skipped.
    val titleCellModifier = Modifier
        .padding(horizontal = 24.dp)
        .clip(RoundedCornerShape(8.dp))
        .clipToBounds()
        .background(Color.White)
        .fillMaxWidth(1f)
        .height(77.dp)
        .clickable(onClick = { if(!disabled) onClick() })

    // Uses the same 77dp height as the card so the grey layer covers its full height.
    val dimModifier = Modifier
        .fillMaxWidth().height(77.dp)
        .background(Color.LightGray.copy(alpha = 0.8f))

    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = titleCellModifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Padding on an empty Spacer counts on both sides, so this leaves 24dp before the
            // icon; the 6dp Spacers below each leave 12dp.
            Spacer(modifier = Modifier.padding(12.dp))
            Image(imageVector = icon, contentDescription = null)
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 24.dp),
                style = typography.bodyMedium
            )
            // Takes all leftover width, pushing the dot and chevron to the right end.
            Spacer(modifier = Modifier.weight(1f))
            if (showDot) RedDot()
            Spacer(modifier = Modifier.padding(6.dp))
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.chevron),
                contentDescription = null
            )
            Spacer(modifier = Modifier.padding(6.dp))
        }
        // Drawn after the Row inside the Box, so it lies on top of the card.
        if (disabled) {
            Box(
                modifier = dimModifier
            )
        }
    }
}
