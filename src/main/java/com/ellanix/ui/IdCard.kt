/*
 * Draws a full-screen mobile ID card for the signed-in admin. A navigation bar comes first, and
 * its back action pops the screen through Engine. Below it, a white card is centered vertically
 * and shows a logo, the admin's name and id, and a QR code. Every displayed value is read from
 * Engine.user during composition and falls back to an empty string when there is no user.
 */
package com.ellanix.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ellanix.Engine
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.ui.theme.lightBackground
import com.ellanix.workon_admins_new1.ui.theme.pretendard

@Composable
fun IdCard(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(lightBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NavBar(title = "모바일 신분증", onBack = {
            Engine.pop()
        })
        // Equal-weight spacers here and at the end split the leftover height, so the fixed 560dp
        // card sits vertically centered below the nav bar.
        Spacer(Modifier.weight(1f))
        // Padding comes before background, so the white area is inset 36dp from each side rather
        // than spanning the full width.
        Column(
            modifier =
                Modifier.padding(horizontal = 36.dp)
                    .background(Color.White)
                    .fillMaxWidth()
                    .height(560.dp)
                    .shadow(1.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The four weighted spacers in this card share its free height equally, on top of the
            // 16dp gaps that spacedBy adds between children.
            Spacer(Modifier.weight(1f))
            Image(
                painterResource(R.drawable.ci),
                null,
                modifier = Modifier.padding(top = 32.dp).fillMaxWidth(0.5f),
                contentScale = ContentScale.FillWidth
            )
            Spacer(Modifier.weight(1f))
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    Engine.user?.admin_name ?: "",
                    style = TextStyle(fontFamily = pretendard, fontWeight = FontWeight.Bold, fontSize = 24.sp)
                )
                Text(
                    Engine.user?.admin_id ?: "",
                    style = TextStyle(fontFamily = pretendard, fontWeight = FontWeight.Bold, fontSize = 24.sp)
                )
            }
            Spacer(Modifier.weight(1f))
            // The encoded text is the admin id twice, joined by an underscore: id A12 gives
            // "A12_A12", and with no user it is just "_"; the code is kept square after its 32dp
            // side padding.
            QrCode(
                (Engine.user?.admin_id ?: "") + "_" + (Engine.user?.admin_id ?: ""),
                Modifier.padding(horizontal = 32.dp).aspectRatio(1f).fillMaxSize(),
                QrCodeProperties(Color.Black, Color.White)
            )
            Spacer(Modifier.weight(1f))
        }
        Spacer(Modifier.weight(1f))
    }
}

@Preview
@Composable
fun IdCardPreview(modifier: Modifier = Modifier) {
    // Renders with whatever Engine.user holds at preview time, so both text lines are empty when
    // no user is set.
    IdCard()
}
