/*
 * Shows an admin screen with a back-enabled nav bar and one wide button that shows entry and exit
 * images side by side, and tapping anywhere on it opens the "LOG_ENTER" route. The shared Engine
 * object supplies everything the screen reads or writes: the admin flag, the user, the selected
 * field, the activity's navController and the pop action. Super admins go straight to that route
 * and keep this screen on the back stack. Other admins first get their own field selected, and
 * this screen is popped as they leave, so going back skips it.
 */
package com.ellanix.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ellanix.Engine
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.ui.theme.lightBackground
import com.ellanix.workon_admins_new1.ui.theme.ellanix

@Composable
fun AdminLog(modifier: Modifier = Modifier) {
    Column(
        modifier
            .fillMaxSize()
            .background(lightBackground),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // The trailing lambda hands Engine.pop() to NavBar, together with showBack = true and an
        // empty title.
        NavBar(
            title = "",
            showBack = true
        ) { Engine.pop() }
        // With the column's 16dp spacing on both sides, the gap between the nav bar and the button
        // adds up to 16 + 60 + 16 = 92dp.
        Spacer(Modifier.height(60.dp))

        // Tab - 교육장 입실/퇴실
        Button(
            onClick = {
                if (Engine.isSuperAdmin) {
                    Engine.activity?.navController?.navigate("LOG_ENTER")
                } else {
                    // A regular admin is tied to their own field, and a null user gives an empty
                    // field name instead of a crash.
                    Engine.selectedField = Engine.user?.field_name ?: ""
                    Engine.activity?.navController?.navigate("LOG_ENTER") {
                        // The navigate builder runs before the move happens, so the current entry
                        // is still this screen, and popping it inclusively removes it from the
                        // back stack.
                        val currentRoute = Engine.activity?.navController?.currentBackStackEntry?.destination?.route ?: ""
                        popUpTo(currentRoute) { inclusive = true }
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(142.dp)
                .padding(vertical = 0.dp, horizontal = 24.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ellanix),
        ) {
            // Clipping to the same 8dp corners as the button keeps the white halves from drawing
            // past its rounded edges.
            Row(Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(8.dp))) {
                // Both halves take weight 1f, so each gets exactly half of the row's width
                // whatever the screen size.
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(Color.White),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // The vertical padding takes 90dp of the button's height, which leaves the
                    // icon a small centered area inside each white half.
                    Image(
                        painter = painterResource(id = R.drawable.log_in),
                        contentDescription = "교육장 입실",
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(vertical = 45.dp)
                            .padding(horizontal = 44.dp)
                    )
                }

                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(Color.White),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.log_out),
                        contentDescription = "교육장 퇴실",
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(vertical = 45.dp)
                            .padding(horizontal = 44.dp)
                    )
                }
            }
        }
    }

}

/**
 * Renders AdminLog with its default modifier for the design-time preview, and the modifier
 * parameter here is never passed on.
 */
@Preview
@Composable
fun AdminLogPreview(modifier: Modifier = Modifier) {
    AdminLog()
}
