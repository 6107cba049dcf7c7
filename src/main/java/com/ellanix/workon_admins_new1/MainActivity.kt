package com.ellanix.workon_admins_new1

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.ellanix.Engine
import com.ellanix.GeofenceViewModel
import com.ellanix.ui.PermissionViewModel

class MainActivity : ComponentActivity() {
    /** The NavHost's controller, for Engine and the screens that navigate through the activity. */
    var navController: NavController? = null

    private val geoModel: GeofenceViewModel by viewModels()
    private val permissionViewModel: PermissionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Engine.prepare(this, getSharedPreferences("workon_admin", Context.MODE_PRIVATE))
        setContent {
            navController = rememberNavController()
            MainActivityOnCreateContent(this, geoModel, permissionViewModel)()
        }
    }
}
