/*
 * Hosts the admin app's Compose UI and decides where a launch goes: Greeting first checks the app
 * version against the server, then rebuilds the admin session from the saved preferences and sends
 * the user to HOME or ADMIN_LOGIN. Engine carries the shared state (prefs, activity, user,
 * super-admin flag, selected field), and MainActivity stores the NavController that Greeting
 * navigates through. The file also holds helpers: the current date and time as digit strings, the
 * last time in a "<br>"-joined list, a back-press hook and a strict check of six-digit birth
 * dates.
 */
package com.ellanix.workon_admins_new1

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.ellanix.AdminUser
import com.ellanix.Engine
import com.ellanix.GPSInfo
import com.ellanix.GeofenceViewModel
import com.ellanix.VersionChecker
import com.ellanix.ui.PermissionViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.ResolverStyle

class MainActivity : ComponentActivity() {
    /** The NavHost's controller, for Engine and the screens that navigate through the activity. */
    var navController: NavController? = null

    /**
     * Activity-scoped through viewModels(), so the same instances survive configuration changes
     * and are handed to the composed content.
     */
    private val geoModel: GeofenceViewModel by viewModels()
    private val permissionViewModel: PermissionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so whatever Engine keeps from this call is in place when the
        // content first composes.
        Engine.prepare(this, getSharedPreferences("workon_admin", Context.MODE_PRIVATE))
        setContent {
            // rememberNavController must be called inside composition, which is why the field is
            // assigned here; recompositions hand back the same remembered controller.
            navController = rememberNavController()
            // The call returns a composable lambda, which the trailing () invokes.
            MainActivityOnCreateContent(this, geoModel, permissionViewModel)()
        }
    }
}

@Composable
fun Greeting(name: String, modifier: Modifier = Modifier, geoModel: GeofenceViewModel) {
    var showUpdateDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the startup sequence runs once each time Greeting enters composition.
    LaunchedEffect(Unit) {
        // 앱 버전 확인
        Engine.apiService?.let { api ->
            val versionChecker = VersionChecker(api)
            // Any failure to read the installed version name falls back to "0".
            val currentAppVersion: String = try {
                Engine.activity?.packageManager
                    ?.getPackageInfo(Engine.activity?.packageName ?: "", 0)
                    ?.versionName ?: "0"
            } catch (_: Exception) {
                "0"
            }

            try {
                when (val result = versionChecker.check(currentAppVersion, "AOS", "admin")) {
                    is VersionChecker.VersionCheckResult.UpdateRequired -> {
                        showUpdateDialog = true
                        // Returning here skips all the login routing below, leaving the screen on
                        // the update dialog.
                        return@LaunchedEffect //  CUT 받으면 더 이상 다른 동작 X
                    }
                    is VersionChecker.VersionCheckResult.Error -> {
                        Log.w("VersionCheck", "Error: ${result.message}")
                    }
                    is VersionChecker.VersionCheckResult.NoData -> {
                        Log.w("VersionCheck", "No data for this os/type")
                    }
                    is VersionChecker.VersionCheckResult.Success -> {
                        // CUT 아니면 아래로 정상 진행
                    }
                }
            } catch (e: Exception) {
                // A failed check is only logged; startup continues as if it had passed.
                Log.w("VersionCheck", "Exception: ${e.message}")
            }
        }

        val admin_id = Engine.prefs?.getString("ADMIN_ID", null)
        if( admin_id == null ) {
            // popUpTo(0) clears the back stack, so back cannot return to this start screen.
            Engine.activity?.navController?.navigate("ADMIN_LOGIN") { popUpTo(0) }
            return@LaunchedEffect
        }

        val gson = Gson()

        val field_code = Engine.prefs?.getString("FIELD_CODE", null)
        val field_name = Engine.prefs?.getString("FIELD_NAME", null)
        val auth_code = Engine.prefs?.getString("AUTH_CODE", null)
        val posit_name = Engine.prefs?.getString("POSIT_NAME", null)
        val admin_name = Engine.prefs?.getString("ADMIN_NAME", null)
        val gpsesJson = Engine.prefs?.getString("GPSES", null)
        val type = object : TypeToken<List<GPSInfo>>() {}.type
        // With no saved GPSES string, gpsesJson is null and Gson yields null, so no points are
        // added below.
        val gpses: List<GPSInfo>? = gson.fromJson(gpsesJson, type)

        // The session is restored only when all five saved values are present; any missing one
        // sends the admin to login.
        if( field_code != null && field_name != null && auth_code != null && posit_name != null && admin_name != null ) {
            Engine.user = AdminUser(admin_id, field_code, field_name, auth_code, posit_name, admin_name, "", "", "")
            // An auth code of 0 marks a super admin, who gets an empty GPS list and no preselected
            // field.
            if( Engine.user?.auth_code?.toInt() == 0 ) {
                Engine.isSuperAdmin = true
                Log.d("SPLASH", "Greeting: SUPER ADMIN")
                geoModel.gpses.clear()
            }
            else {
                Engine.isSuperAdmin = false
                Log.d("SPLASH", "Greeting:  ADMIN")
                // A field admin works on their own field, as after a login.
                Engine.selectedField = field_name
                Engine.selectedFieldCode = field_code
                geoModel.gpses.clear()
                // The view model's list is cleared and then refilled, so points from an earlier
                // run never remain alongside the saved ones.
                if (gpses != null) {
                    for( gps in gpses )
                        geoModel.gpses.add(gps)
                }
            }

            Engine.activity?.navController?.navigate("HOME?title=${admin_name}") { popUpTo(0) }

            Engine.isLoggedIn = true
        }
        else {
            Engine.activity?.navController?.navigate("ADMIN_LOGIN") { popUpTo(0) }
        }
    }

    if (showUpdateDialog) {
        // The dialog has no buttons and ignores dismiss requests, so it cannot be closed.
        AlertDialog(
            onDismissRequest = {}, // 닫기 요청 무시
            confirmButton = {},
            dismissButton = {},
            title = { Text("업데이트 필요") },
            text  = { Text("최신버전으로 업데이트 해주세요.") }
        )
    } else {
        Text(text = "", modifier = modifier)
    }
}

fun getCurrentDate(): String {
    val currentDateTime = LocalDateTime.now()
    // Eight digits, year then month then day, from the device's local clock.
    val formatter = DateTimeFormatter.ofPattern("yyyyMMdd")
    return currentDateTime.format(formatter)
}

fun getCurrentTime(): String {
    val currentDateTime = LocalDateTime.now()
    // Six digits on a 24-hour clock, for example 143005 for five seconds past 2:30 pm.
    val formatter = DateTimeFormatter.ofPattern("HHmmss")
    return currentDateTime.format(formatter)
}

/**
 * Returns the last non-empty "<br>" part with one trailing "*" removed, which is the latest time
 * when the entries ascend, as the status lists join them: " 08:10<br>12:30* " gives "12:30".
 */
fun extractLatestTime(input: String): String {
    val parts = input.trim()
        .split("<br>")
        .map { it.trim() }
        .filter { it.isNotEmpty() }

    if (parts.isEmpty())
        // Only blank or separator-only input reaches here; "<br>" comes back unchanged.
        return input.trim().removeSuffix("*")

    return parts.last().removeSuffix("*")
}

@Composable
fun BackPressHandler(
    dispatcher: OnBackPressedDispatcher? = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher,
    onBackPressed: () -> Unit
) {
    // Keeps the newest lambda, so the callback registered once always calls the current handler
    // without re-registering.
    val currentOnBackPressed by rememberUpdatedState(onBackPressed)

    val backCallback = remember {
        // Enabled from the start, so back presses are taken over for as long as this composable
        // stays composed.
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                currentOnBackPressed()
            }
        }
    }

    // Keyed on the dispatcher: a new dispatcher removes the callback and adds it again, and
    // leaving composition removes it.
    DisposableEffect(dispatcher) {
        dispatcher?.addCallback(backCallback)
        onDispose {
            backCallback.remove()
        }
    }
}

/*
LocalDate의 strict 모드로 존재하지 않는 날짜를 걸러낸다.

단점:
    Android 26 이상에서만 사용 가능
*/
@RequiresApi(Build.VERSION_CODES.O)
fun isValidBirthDate(input: String): Boolean {
    if (!input.matches(Regex("\\d{6}"))) return false

    val yearTwoDigits = input.substring(0, 2)
    val month = input.substring(2, 4)
    val day = input.substring(4, 6)

    // Two-digit years 00 to 25 become 20xx and 26 to 99 become 19xx, so "990229" becomes
    // "19990229".
    val fullYear = if (yearTwoDigits.toInt() <= 25) {
        String.format("20%02d", yearTwoDigits.toInt()) // 20xx
    } else {
        String.format("19%02d", yearTwoDigits.toInt()) // 19xx
    }

    val fullDateStr = "$fullYear$month$day"

    return try {
        // 엄격한 포맷터 (예: 260231은 오류가 발생한다)
        val dtf = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT)

        // Strict mode rejects days that do not exist, so "19990229" throws (1999 is not a leap
        // year) and the function returns false.
        LocalDate.parse(fullDateStr, dtf)
        true
    } catch (e: DateTimeParseException) {
        false
    }
}
