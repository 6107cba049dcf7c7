/*
 * Builds the settings screen: a nav bar whose back action pops the navigation stack, a text button
 * that opens the "AGREEMENT" route, and a logout button. Both navigation actions go through
 * Engine.activity's navController, and the safe calls make them do nothing while activity is null.
 * A remembered boolean shows a confirmation dialog, and Engine.logout() runs only from that
 * dialog's confirm button.
 */
package com.ellanix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ellanix.Engine
import com.ellanix.workon_admins_new1.ui.theme.typography

@Composable
fun Settings(modifier: Modifier = Modifier) {
    // Kept by remember across recompositions only, so the open dialog is not restored after the
    // activity is recreated.
    var showAlert by remember { mutableStateOf(false) }
    
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.spacedBy(16.dp), // 여기에서 간격 설정
        horizontalAlignment = Alignment.Start
    ) {
        NavBar(title = "설정", showBack = true, showTitle = true, onBack = {
            val controller = Engine.activity?.navController
            controller?.popBackStack()
        })
        Spacer(modifier = Modifier.height(44.dp))
        
        Column(
            modifier = Modifier.padding(horizontal = 16.dp)
        ) {
            // The route string must match a destination registered on the same navController, or
            // navigate throws.
            TextButton(
                onClick = {
                    val controller = Engine.activity?.navController
                    controller?.navigate("AGREEMENT")
                }
            ) {
                Text(
                    text = "이용약관", color = Color.Black, style = typography.titleMedium,
                )
            }
        }
        
        Spacer(modifier = Modifier.height(44.dp))
        
        SmallButton(title = "로그아웃", onClick = { showAlert = true })
        
        // The dialog is in the composition only while this flag is true; a dismiss request and
        // both buttons set it false, which removes it.
        if (showAlert) {
            AlertDialog(
                onDismissRequest = { showAlert = false },
                confirmButton = {
                    Button(onClick = { showAlert = false; Engine.logout() }) {
                        Text(text = "확인")
                    }
                },
                dismissButton = {
                    Button(onClick = { showAlert = false }) {
                        Text(text = "취소")
                    }
                },
                title = { Text(text = "로그아웃 하시겠습니까?") },
                text = { Text(text = "") }
            )
        }
    }
}

@Preview
@Composable
fun SettingsPreview(modifier: Modifier = Modifier) {
    Settings()
}
