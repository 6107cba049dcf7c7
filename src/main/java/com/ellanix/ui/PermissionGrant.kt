/*
 * Shows a full-screen request for camera and fine location, and re-checks through
 * PermissionViewModel once the system dialog returns.
 */
package com.ellanix.ui

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ellanix.workon_admins_new1.ui.theme.ellanix
import com.ellanix.workon_admins_new1.ui.theme.typography

/** Covers the screen until the camera and fine location are granted; asks for both, then checks again. */
@Composable
fun PermissionGrant() {
    // viewModel() returns the instance kept by the nearest ViewModelStoreOwner, so the re-check
    // updates the state held there.
    val permissionViewModel: PermissionViewModel = viewModel()
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // The result map is ignored; checkPermission runs after every outcome, whether both, one
        // or neither permission was granted.
        permissionViewModel.checkPermission()
    }
    Column(
        Modifier.fillMaxSize().background(Color.White).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("출퇴근 사진과 위치 확인을 위해 카메라와 위치 권한이 필요합니다.", style = typography.bodyMedium)
        // Both permissions are asked in one request. The button can be pressed again after a
        // denial, and the callback runs each time the request ends.
        Button(
            onClick = { launcher.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)) },
            colors = ButtonDefaults.buttonColors(containerColor = ellanix),
            modifier = Modifier.padding(top = 24.dp)
        ) { Text("권한 허용") }
    }
}
