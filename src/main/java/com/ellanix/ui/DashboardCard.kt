/*
 * Renders one vendor's dashboard summary as a fixed-height rounded card, with the vendor name on
 * top and then three lines that each hold two label and value pairs read from a DashBoard. The
 * values are shown as given, in white bold text, with no formatting or fallback in this code. The
 * caller's modifier is applied before the card's own margin, size, clip and background, so callers
 * can place the card, but its size is set here. Each line is split into a half-width left cell and
 * a right cell that takes whatever width remains.
 */
package com.ellanix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ellanix.DashBoard
import com.ellanix.workon_admins_new1.ui.theme.Dashboard_card
import com.ellanix.workon_admins_new1.ui.theme.typography

/**
 * Keeps no state of its own and reads only the passed DashBoard, so what it draws comes entirely
 * from the caller's object.
 */
@Composable
fun DashBoardCard(
    modifier: Modifier = Modifier,
    dashBoard: DashBoard
) {
    // The outer padding comes before height, so it forms a transparent margin outside the card.
    // The total height is 170 + 2×8 = 186dp, and the background and clip cover only the 170dp box.
    // The inner 16dp padding leaves 138dp for content, and four rows with three 16dp gaps leave
    // 90dp for the text itself, so taller content is cut off rather than growing the card.
    Column(
        modifier = modifier // Apply outer padding first
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .height(170.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp)) // Clip the content to rounded corners
            .clipToBounds()
            .background(Dashboard_card) // Apply background
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The header row shows only the vendor name, in the theme's titleMedium style rather than
        // the bold weight used for the counts.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = dashBoard.vendor_name,
                color = Color.White,
                style = typography.titleMedium
            )
        }

        // Each value line follows the same pattern: a left cell and a right cell, each holding a
        // label, a fixed 44dp gap and then a bold count.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Start padding is applied before the fraction, so this cell takes 8dp plus half of
            // what is left. On a 300dp line that is 8 + 146dp, and the inner 16dp on each side
            // leaves 114dp for the label, gap and value.
            Row(
                modifier = Modifier.padding(start = 8.dp)
                    .fillMaxWidth(0.5f) // Takes half the width
                    .padding(horizontal = 16.dp), // Padding for the row
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "출근",
                    color = Color.White,
                    style = typography.bodyMedium
                )
                // The gap is a fixed width, not a weight, so where a value starts depends on its
                // label's width. All labels here are two characters long, which keeps the values
                // roughly in line.
                Spacer(
                    modifier = Modifier
                        .width(44.dp)
                )

                // The count is shown exactly as stored in the DashBoard, with no unit or default
                // text.
                Text(
                    text = dashBoard.count_10,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }

            // Row gives each later child only the width still free, so fillMaxWidth(1f) here means
            // the rest of the line. In the example above that is 300 - 154 = 146dp, of which 24dp
            // is start padding, leaving 122dp.
            Row(
                modifier = Modifier.padding(start = 24.dp)
                    .fillMaxWidth(1f), // Takes full width
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "퇴근",
                    color = Color.White,
                    style = typography.bodyMedium
                )
                Spacer(
                    modifier = Modifier
                        .width(44.dp)
                )

                Text(
                    text = dashBoard.count_11,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // This line repeats the cell layout of the line above with other labels and counts, so any
        // change to one cell's modifiers must be made in all three lines to keep the columns
        // aligned.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.padding(start = 8.dp)
                    .fillMaxWidth(0.5f) // Takes half the width
                    .padding(horizontal = 16.dp), // Padding for the row
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "조식",
                    color = Color.White,
                    style = typography.bodyMedium
                )
                Spacer(
                    modifier = Modifier
                        .width(44.dp)
                )

                Text(
                    text = dashBoard.count_mo,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }

            Row(
                modifier = Modifier.padding(start = 24.dp)
                    .fillMaxWidth(1f), // Takes full width
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "중식",
                    color = Color.White,
                    style = typography.bodyMedium
                )
                Spacer(
                    modifier = Modifier
                        .width(44.dp)
                )

                Text(
                    text = dashBoard.count_lu,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // fillMaxWidth(1f) has the same effect as the fillMaxWidth() used on the two lines above,
        // so this line lays out identically.
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.padding(start = 8.dp)
                    .fillMaxWidth(0.5f) // Takes half the width
                    .padding(horizontal = 16.dp), // Padding for the row
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "석식",
                    color = Color.White,
                    style = typography.bodyMedium
                )
                Spacer(
                    modifier = Modifier
                        .width(44.dp)
                )

                Text(
                    text = dashBoard.count_di,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }

            Row(
                modifier = Modifier.padding(start = 24.dp)
                    .fillMaxWidth(1f), // Takes full width
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "야식",
                    color = Color.White,
                    style = typography.bodyMedium
                )
                Spacer(
                    modifier = Modifier
                        .width(44.dp)
                )

                // A value wider than the space left after its label and gap wraps onto more lines
                // instead of widening the cell, and any extra height is clipped at the card's
                // bottom edge.
                Text(
                    text = dashBoard.count_ms,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
