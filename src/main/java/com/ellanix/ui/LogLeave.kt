/*
 * Renders a leave-logging screen that collects an ID (four digits or a birth date) and a phone
 * number, then routes the user to a photo step tagged as a leave. The permission flags are checked
 * once when the screen is first shown and read again on every button press. A press passes only
 * when both permissions are granted and the inputs pass isValid, which opens a confirmation
 * dialog. Confirming stores the phone number on geoModel before navigating, so the next screen can
 * read it. userId, phoneNumber and showAlert are local Compose state shared by the fields, the
 * button and the dialog.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ellanix.Engine
import com.ellanix.GeofenceViewModel
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.isValidBirthDate
import com.ellanix.workon_admins_new1.ui.theme.lightBackground
import com.ellanix.workon_admins_new1.ui.theme.ellanix_red

@Composable
fun LogLeave(modifier: Modifier = Modifier, title: String, geoModel: GeofenceViewModel) {
    // Both inputs live in remember, so they persist across recompositions but are cleared when
    // this composable leaves composition.
    var userId by remember { mutableStateOf("") }
    var phoneNumber by remember { mutableStateOf("") }

    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the flags
    // read here and in the button's onClick come from the same object.
    val model: PermissionViewModel = viewModel()
    var showAlert by remember { mutableStateOf(false) }

    // The Unit key makes this run once per entry into composition; it refreshes the permission
    // flags, and its branches only log the result.
    LaunchedEffect(Unit) {

        model.checkPermission()
        if (model.hasLocationPermission)
            Log.d("Log Leave", "LogEnter: Location permission granted")
        else
            Log.d("Log Leave", "LogEnter: Location permission not granted")
        if (model.hasCameraPermission)
            Log.d("Log Leave", "LogEnter: Camera permission granted")
        else
            Log.d("Log Leave", "LogEnter: Camera permission not granted")

    }

    // Accepts a 4-digit vehicle number or a valid birth date, then asks for confirmation
    fun isValid() {
        // Example: userId "1234" has length 4 and opens the dialog, "12345" fails both tests and
        // shows the message, and a six-digit value passes only if isValidBirthDate accepts it.
        // phoneNumber is checked only for being non-empty, with no length or prefix test.
        if(userId.isNotEmpty() && phoneNumber.isNotEmpty()){
            if(userId.length == 4 || isValidBirthDate(userId))
                showAlert = true
            else {
                Engine.showMsg("입력된 값이 올바르지 않습니다.")
            }
        } else {
            Engine.showMsg("입력된 값이 올바르지 않습니다.")
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {

        // The caller's modifier applies to this outer column only; the button uses its own
        // buttonModifier.
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(lightBackground)
        ) {
            // The back action pops the current screen through Engine.
            NavBar(title = title) {
                Engine.pop()
            }

            Column(
                modifier = Modifier.padding(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {

                NumberInputField(
                    label = "사원 주민번호 앞 6자리 또는 차량번호 4자리",
                    value = userId,
                    onValueChange = { userId = it },
                )

                NumberInputField(
                    label = "사원 휴대폰 전화번호를 010을 포함하여 모두 입력해 주세요.",
                    value = phoneNumber,
                    onValueChange = { phoneNumber = it },
                )

            }
            Spacer(modifier = Modifier.height(36.dp))
            val shape = RoundedCornerShape(8.dp)
            val colors = ButtonDefaults.buttonColors(containerColor = ellanix_red) // Material 3 Button colors
            val buttonModifier = Modifier
                .fillMaxWidth()
                .height(142.dp)
                .padding(horizontal = 24.dp)

            // When either permission flag is false, the press only writes a log line, and the user
            // sees no message or dialog.
            Button(
                onClick = {
                    if (model.hasLocationPermission && model.hasCameraPermission) {
                        Log.d("Log Leave", "LogLeave: GO ")
                        isValid()
                    } else {
                        Log.d("Log Leave", "LogLeave: Fail ")
                    }
                },
                modifier = buttonModifier,
                enabled = userId.isNotEmpty() && phoneNumber.isNotEmpty(),
                shape = shape,
                colors = colors
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The label uses a bundled semibold font at 56sp so it fills most of the
                    // 142dp-high button.
                    Text(
                        text = "퇴실",
                        modifier = Modifier.padding(end = 5.dp),
                        fontFamily = FontFamily(Font(R.font.ibmplexsanskr_semibold)),
                        fontSize = 56.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Color.White
                    )
                    Icon(
                        imageVector = Icons.Default.Logout,
                        contentDescription = "Log In Icon",
                        tint = Color.White,
                        modifier = Modifier.size(48.dp)
                    )
                }
            }
            // Inside a Column, weight(1f) takes up all the leftover height, which keeps the fields
            // and button packed at the top.
            Spacer(modifier = Modifier.weight(1f))
        }

        // The dialog is drawn as a sibling of the column inside the Box. It appears only after
        // isValid sets showAlert.
        if (showAlert) {
            // Dismissing by tapping outside or pressing back only hides the dialog, leaving both
            // inputs as they were for another try.
            AlertDialog(
                onDismissRequest = { showAlert = false },
                confirmButton = {
                    Button(
                        onClick = {
                            geoModel.hp_number = phoneNumber
                            showAlert = false

                            Engine.activity?.let {
                                // hp_number is set before these null checks, so it stays set even
                                // when no activity or navController is available and no navigation
                                // happens. Example: userId "1234" gives the route
                                // TAKE_PHOTO?workon_id=1234&log_type=LEAVE&workon_seq=1.
                                it.navController?.let {
                                    it.navigate("TAKE_PHOTO?workon_id=${userId}&log_type=LEAVE&workon_seq=1")
                                }
                            }
                        }
                    )
                    {
                        Text("퇴실", color = ellanix_red)
                    }
                },
                dismissButton = {
                    Button(
                        onClick = { showAlert = false }
                    )
                    {
                        // The cancel button does the same as dismissing: it closes the dialog and
                        // leaves the inputs unchanged.
                        Text("취소", color = ellanix_red)
                    }
                },
                title = {
                    Text("담배 안핌.")
                },
                text = {
                    Text("정말 퇴실하시겠습니까?")
                }
            )
        }
    }

}
