/*
 * Shows a fuel-delivery menu with two buttons that open a registration form or a delivery list as
 * fading overlays above it. Remembered state decides what is visible: showRegister and showList
 * toggle the overlays, and editItem carries a record from the list to the form. Picking an item to
 * edit in the list closes the list and opens the form with that record. A back press closes the
 * list first, then the form, and leaves the screen only when neither is open.
 */
package com.ellanix.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ellanix.Engine
import com.ellanix.FuelDeliveryItem
import com.ellanix.workon_admins_new1.BackPressHandler
import com.ellanix.workon_admins_new1.ui.theme.typography
import com.ellanix.workon_admins_new1.ui.theme.ellanix

@Composable
fun FuelDelivery(modifier: Modifier = Modifier, text: String = "") {
    // These flags are held with remember, so they persist across recompositions but reset when the
    // screen leaves composition.
    var showRegister by remember { mutableStateOf(false) }
    var showList by remember { mutableStateOf(false) }
    // Null means the form registers a new delivery; a non-null value is passed to the form as
    // existingItem.
    var editItem by remember { mutableStateOf<FuelDeliveryItem?>(null) }

    // 공용 BackPressHandler 적용
    BackPressHandler(
        onBackPressed = {
            when {
                // The list is checked before the form, so one back press closes one overlay, and
                // leaving the screen happens only when both flags are false.
                showList -> showList = false
                showRegister -> {
                    showRegister = false
                    editItem = null
                }
                else -> Engine.activity?.navController?.popBackStack()
            }
        }
    )

    // Box draws its children in order, so the overlays declared after the Column appear over the
    // menu.
    Box {
        Column(
            modifier.fillMaxSize().background(Color.White),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            NavBar(title = "유류납품등록", showBack = true, onBack = { Engine.pop() })
            Text(
                text,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                style = typography.bodyMedium
            )
            Spacer(Modifier.height(32.dp))
            // Clearing editItem before opening makes the form start as a new entry rather than an
            // edit.
            Button(
                onClick = { 
                    editItem = null
                    showRegister = true 
                },
                modifier = Modifier.fillMaxWidth().height(72.dp).padding(horizontal = 24.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ellanix)
            ) { Text("납품 등록", style = typography.titleMedium) }
            Button(
                onClick = { showList = true },
                modifier = Modifier.fillMaxWidth().height(72.dp).padding(horizontal = 24.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ellanix)
            ) { Text("납품 내역", style = typography.titleMedium) }
            // The weighted spacer takes the leftover height of the full-screen column, keeping the
            // buttons near the top.
            Spacer(Modifier.weight(1f))
        }

        AnimatedVisibility(visible = showRegister, enter = fadeIn(), exit = fadeOut()) {
            FuelDeliveryRegister(
                existingItem = editItem,
                onExit = { 
                    showRegister = false
                    editItem = null
                },
            )
        }

        // onEdit stores the chosen item, hides the list and shows the form, which then receives
        // that item as existingItem.
        AnimatedVisibility(visible = showList, enter = fadeIn(), exit = fadeOut()) {
            FuelDeliveryList(
                onBack = { showList = false },
                onEdit = { item ->
                    editItem = item
                    showList = false
                    showRegister = true
                }
            )
        }
    }
}
