/*
 * Builds the activity's whole Compose UI as a Scaffold holding one Box, whose first child is a
 * NavHost that maps route strings to screens and whose later children are overlays drawn above it.
 * Most screens share the same geoModel, and the NOTICE_VIEW screen reads its notice from
 * Engine.selectedNotice. The overlays read Engine.isLoading, Engine.showAlert, Engine.msg and
 * Engine.isLoggedIn. Permission flags come from the PermissionViewModel, which is re-checked on
 * every resume through a lifecycle handler registered at the end.
 */
package com.ellanix.workon_admins_new1

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.ellanix.Engine
import com.ellanix.GeofenceViewModel
import com.ellanix.ui.AdminLog
import com.ellanix.ui.AdminLogin
import com.ellanix.ui.AgreementScreen
import com.ellanix.ui.CameraPreviewScreen
import com.ellanix.ui.ComposableLifecycle
import com.ellanix.ui.Dashboard
import com.ellanix.ui.EquipmentRoute
import com.ellanix.ui.FieldSelect
import com.ellanix.ui.FuelDelivery
import com.ellanix.ui.HomeScreen
import com.ellanix.ui.IdCard
import com.ellanix.ui.LogEnter
import com.ellanix.ui.LogKind
import com.ellanix.ui.LogLeave
import com.ellanix.ui.LogStats
import com.ellanix.ui.NoticeList
import com.ellanix.ui.NoticeView
import com.ellanix.ui.Settings
import com.ellanix.ui.TrackLocation
import com.ellanix.ui.UnregisteredList
import com.ellanix.ui.LoadingView
import com.ellanix.ui.PermissionGrant
import com.ellanix.ui.PermissionViewModel

/** Scaffold 레이아웃과 네비게이션 바인딩 (MainActivity.onCreate setContent 블록). */
internal class MainActivityOnCreateContent(
    private val activity: MainActivity,
    private val geoModel: GeofenceViewModel,
    private val viewModel: PermissionViewModel,
) {
    /**
     * The operator form lets the holder call an instance like a function, and it must be called
     * from a composable context.
     */
    @Composable
    operator fun invoke() {
        // innerPadding is passed only to the SPLASH Greeting; every other destination is drawn
        // without the Scaffold's padding.
        Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
            Box(contentAlignment = Alignment.TopStart) {
                // The cast throws ClassCastException if activity.navController is not a
                // NavHostController. Navigation begins at SPLASH, and routes with a "?name={name}"
                // suffix take their values as query arguments.
                NavHost(
                    navController = activity.navController as NavHostController,
                    startDestination = "SPLASH",
                    builder = {
                        composable("SPLASH") {
                            Greeting("", Modifier.padding(innerPadding), geoModel)
                        }
                        composable(
                            "FIELD_SELECT?routeName={routeName}",
                            arguments = listOf(navArgument("routeName") { type = NavType.StringType })
                        ) { backStack ->
                            FieldSelect(routeName = backStack.arguments?.getString("routeName"), geoModel = geoModel)
                        }
                        composable("ADMIN_LOGIN") { AdminLogin(geoModel = geoModel) }
                        composable(
                            "HOME?title={title}",
                            arguments = listOf(navArgument("title") { type = NavType.StringType })
                        ) { HomeScreen(geoModel) }
                        composable(
                            "SETTINGS",
                            content = {
                                Settings()
                            }
                        )
                        composable(
                            "NOTICE?field_code={field_code}",
                            arguments = listOf(navArgument("field_code") { type = NavType.StringType }),
                            content = { NoticeList(field_code = it.arguments?.getString("field_code") ?: "") }
                        )
                        composable(
                            "NOTICE_VIEW",
                            content = { Engine.selectedNotice?.let { NoticeView(notice = it) } }
                        )
                        composable(
                            "ADMIN_LOG",
                            content = { AdminLog() }
                        )
                        composable("LOG_ENTER") { LogEnter(title = "출입 기록", geoModel = geoModel) }
                        composable("LOG_LEAVE") { LogLeave(title = "퇴실 기록", geoModel = geoModel) }
                        composable(
                            "LOG_STATS",
                            content = {
                                LogStats(title = "근태 현황")
                            }
                        )
                        composable(
                            "DASHBOARD",
                            content = {
                                Dashboard(tag = "대시보드")
                            }
                        )

                        composable("TRACK_LOCATION", content = { TrackLocation(title = "위치 추적") })
                        composable("EQUIPMENT_ROUTE", content = { EquipmentRoute(title = "장비 경로") })
                        composable("FUEL_DELIVERY", content = { FuelDelivery() })
                        composable("UNREGISTERED", content = { UnregisteredList() })
                        composable("ID_CARD", content = { IdCard() })
                        composable("AGREEMENT", content = { AgreementScreen() })

                        composable(
                            "TAKE_PHOTO?workon_id={workon_id}&log_type={log_type}&workon_seq={workon_seq}",
                            arguments = listOf(
                                navArgument("workon_id") { type = NavType.StringType },
                                navArgument("log_type") { type = NavType.StringType },
                                navArgument("workon_seq") { type = NavType.StringType },
                            )
                        ) { backStack ->
                            val args = backStack.arguments
                            // The arguments are passed in the order id, seq, kind, which is not
                            // their order in the route. For example,
                            // TAKE_PHOTO?workon_id=A1&log_type=ENTER&workon_seq=3 gives
                            // CameraPreviewScreen("A1", "3", LogKind.ENTER, geoModel). A missing
                            // log_type falls back to "ENTER", but a string that names no LogKind
                            // constant makes valueOf throw.
                            CameraPreviewScreen(
                                args?.getString("workon_id") ?: "", args?.getString("workon_seq") ?: "",
                                LogKind.valueOf(args?.getString("log_type") ?: "ENTER"), geoModel
                            )
                        }
                    }
                )

                // This block is placed after the NavHost in the Box, so the loading view is drawn
                // on top of the current screen.
                if (Engine.isLoading) {
                    // The interaction source is built fresh on each recomposition that reaches
                    // this line, because no remember is used here.
                    val interactionSource = MutableInteractionSource()
                    // The remembered no-op handler keeps the same lambda instance across
                    // recompositions.
                    val onClick = remember { {} }
                    // With the no-op click and indication = null, taps on the loading view are
                    // consumed without a ripple and do not reach the screen beneath it.
                    Box(
                        modifier = Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = onClick
                        )
                    ) {
                        LoadingView()
                    }
                }
                // The dialog has no action of its own; it stays up until a dismiss request clears
                // Engine.showAlert.
                if (Engine.showAlert) {
                    // A back press or a tap outside the dialog clears the flag, which is the only
                    // way this code closes the dialog.
                    val onDismissRequest = remember { { Engine.showAlert = false } }
                    // confirmButton is empty, so the dialog shows only Engine.msg as its centered
                    // bold title.
                    AlertDialog(
                        onDismissRequest = onDismissRequest,
                        confirmButton = { },
                        title = {
                            Text(
                                text = Engine.msg,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(10.dp)
                            )
                        }
                    )
                }

                // The prompt appears only after login, and only while camera or location
                // permission is missing. For example, logged in with camera granted but location
                // denied shows it, while logged out never does.
                if (Engine.isLoggedIn && (!viewModel.hasCameraPermission || !viewModel.hasLocationPermission)) {
                    // It comes later in the Box than the loading view, so it is drawn above it.
                    PermissionGrant()
                }

                // Keying remember on viewModel keeps one handler instance and rebuilds it only if
                // a different viewModel is passed.
                val onEvent = remember(viewModel) {
                    { _: LifecycleOwner, event: Lifecycle.Event ->
                        when (event) {
                            Lifecycle.Event.ON_RESUME -> {
                                // Re-checking on resume picks up permissions granted in system
                                // settings while the app was in the background, so the condition
                                // above is evaluated on current values.
                                viewModel.checkPermission()
                            }
                            // Pause and stop are matched on purpose and take no action.
                            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> {

                            }
                            else -> { /* 기타 라이프사이클 이벤트는 여기서 처리하지 않음 */
                            }
                        }
                    }
                }
                // Hands the resume handler to ComposableLifecycle; this is the only place where
                // permission checks are triggered in this code.
                ComposableLifecycle(onEvent = onEvent)
            }
        }
    }
}
