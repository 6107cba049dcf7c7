/*
 * Builds the app's Material 3 typography on one font family with three weights, each backed by its
 * own font resource. Every style comes from one helper, so styles differ only in size and weight.
 */
package com.ellanix.workon_admins_new1.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ellanix.workon_admins_new1.R

/**
 * Only Normal, SemiBold and Bold have files here, and every style in typography uses one of those
 * three.
 */
val pretendard = FontFamily(
    Font(R.font.pretendard_regular, FontWeight.Normal),
    Font(R.font.pretendard_semibold, FontWeight.SemiBold),
    Font(R.font.pretendard_bold, FontWeight.Bold),
)

/**
 * Sizes are in sp, so text follows the user's font-size setting; styles that pass only a size get
 * Normal.
 */
private fun style(size: Int, weight: FontWeight = FontWeight.Normal) =
    TextStyle(fontFamily = pretendard, fontWeight = weight, fontSize = size.sp)

/** Titles and body text as usual; the display styles are the small print of list rows. */
val typography = Typography(
    titleLarge = style(22, FontWeight.Bold),
    titleMedium = style(18, FontWeight.SemiBold),
    bodyLarge = style(16),
    bodyMedium = style(15),
    bodySmall = style(13),
    labelMedium = style(14, FontWeight.SemiBold),
    labelSmall = style(12),
    displayLarge = style(14, FontWeight.SemiBold),
    displayMedium = style(13),
    displaySmall = style(12),
)
