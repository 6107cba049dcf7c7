/*
 * Provides a login screen where a worker enters an ID, a name and a phone number, then passes
 * through input checks to the photo step. The button first needs location and camera permission
 * from PermissionViewModel, then checkInputs validates the fields and calls proceedLogin. With the
 * checkbox ticked, proceedLogin navigates straight to TAKE_PHOTO. Otherwise logIn queries the
 * server and, on success, navigates with the returned work type and sequence. The screen's
 * MutableState holders are passed down by reference, so logIn writes workType and workonSeq into
 * the same state the success callback reads, and Engine.isLoading keeps requests from overlapping.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ellanix.AttendanceUtil
import com.ellanix.Engine
import com.ellanix.GeofenceViewModel
import com.ellanix.LoginCheckUtil
import com.ellanix.workon_admins_new1.isValidBirthDate
import com.ellanix.workon_admins_new1.ui.theme.lightBackground
import com.ellanix.workon_admins_new1.ui.theme.ellanix
import java.time.LocalTime
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns true from just after 18:00 to just before 06:00 local time. The window wraps midnight,
 * so the two bounds are joined with OR rather than AND: 23:30 passes the first test and 03:00 the
 * second. Exactly 18:00 or 06:00 gives false because isAfter and isBefore are strict.
 */
fun isNightTime(): Boolean {
    val now = LocalTime.now()
    val start = LocalTime.of(18, 0) // 18:00 PM
    val end = LocalTime.of(6, 0)   // 06:00 AM

    return now.isAfter(start) || now.isBefore(end)
}

@Composable
fun LogEnter(
    modifier: Modifier = Modifier,
    title: String,
    geoModel: GeofenceViewModel
) {
    val TAG = "Log Enter"
    // Each value is held with remember, so typed text survives recomposition; the trimmed text is
    // what validation and the request see.
    val residentId = remember { mutableStateOf("") }
    val userName = remember { mutableStateOf("") }
    val phoneNumber = remember { mutableStateOf("") }
    val workType = remember { mutableStateOf("") }
    val workonSeq = remember { mutableStateOf("") }

    val showAlert = remember { mutableStateOf(false) }
    val checked = remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()
    // viewModel() returns the same PermissionViewModel across recompositions, so the flags filled
    // in by the effect below are the ones the button reads.
    val viewModel: PermissionViewModel = viewModel()
    // This runs on every recomposition, not once, so a name left in Engine from an earlier login
    // is cleared while this screen is shown; both login paths set it again right before
    // navigating.
    Engine.inputUserName = ""

    // Keyed on Unit, so the permission check runs once when the screen enters composition; here
    // the flags are only logged, and they are read again on each button tap.
    LaunchedEffect(Unit) {
        viewModel.checkPermission()
        if (viewModel.hasLocationPermission) {
            Log.d(TAG, "LogEnter: Location permission granted")
        } else {
            Log.d(TAG, "LogEnter: Location permission not granted")
        }

        if (viewModel.hasCameraPermission) {
            Log.d(TAG, "LogEnter: Camera permission granted")
        } else {
            Log.d(TAG, "LogEnter: Camera permission not granted")
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(color = lightBackground),
        ) {
            NavBar(title = title){Engine.pop()}
            Column( modifier = Modifier
                .padding( top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start) {

                // Trimming on every change means spaces can never stay in the value; checkInputs
                // accepts it if either LoginCheckUtil.isValidLastFourDigits or
                // isValidResidentIdPrefix does.
                NumberInputField(
                    label = "사원 주민번호 앞 6자리 또는 차량번호 4자리",
                    value = residentId.value,
                    onValueChange = { newText ->
                        residentId.value = newText.trim()
                    }
                )
                InputField(
                    label = "성명",
                    value = userName.value,
                    onValueChange = { newText ->
                        userName.value = newText.trim()
                    }
                )
                NumberInputField(
                    label = "사원 휴대폰 전화번호를 010을 포함하여 모두 입력해 주세요.",
                    value = phoneNumber.value,
                    onValueChange = { newText ->
                        phoneNumber.value = newText.trim()
                    }
                )
            }
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ){
                // When ticked, proceedLogin skips the server call and goes to the photo step as an
                // unregistered user.
                Checkbox(
                    checked = checked.value,
                    onCheckedChange = { checked.value = it }
                )
                Text(text = "미등록자 로그인")
            }

            Spacer(modifier = Modifier.height(36.dp)) // Space between text field and button

            val buttonShape = RoundedCornerShape(8.dp)
            val buttonColor = ButtonDefaults.buttonColors(
                containerColor = ellanix
            )
            // The button stays disabled until the ID and phone fields are non-empty; the name is
            // not part of that test and is caught later by checkInputs. A tap then runs three
            // gates in order: permissions, field validation, then either the unregistered path or
            // the server login.
            Button(
                onClick = {
                    if (viewModel.hasLocationPermission && viewModel.hasCameraPermission) {
                        Log.d(TAG,"LogEnter: GO ")
                        // checkInputs calls this lambda only when every field passes, so
                        // proceedLogin never gets an empty value.
                        checkInputs(residentId.value, userName.value, phoneNumber.value) {
                            proceedLogin(geoModel, phoneNumber, checked, userName, residentId, workType, workonSeq, TAG, coroutineScope)
                        }
                    } else {
                        Log.d(TAG,"LogEnter: Fail - Permissions not granted")
                        Engine.showMsg("위치 및 카메라 권한이 필요합니다.")
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(142.dp).padding(horizontal = 24.dp, vertical = 0.dp),
                enabled = (residentId.value.length > 0 && phoneNumber.value.length > 0),
                shape = buttonShape,
                colors = buttonColor
            ) {
                Text(text = "로그인", fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 6.dp))
            }

            Spacer(Modifier.weight(1f))

            if (showAlert.value) {
                // Confirming stores the phone number on geoModel and navigates to TAKE_PHOTO with
                // log_type ENTER and sequence 1; either button or a dismiss closes the dialog.
                AlertDialog(
                    onDismissRequest = { showAlert.value = false },
                    confirmButton = {
                        Button(onClick = {
                            geoModel.hp_number = phoneNumber.value
                            showAlert.value = false
                            Engine.activity?.navController?.navigate("TAKE_PHOTO?workon_id=${residentId.value}&log_type=ENTER&workon_seq=1")
                        }) {
                            Text("확인")
                        }
                    },
                    dismissButton = {
                       Button(
                           onClick = { showAlert.value = false })
                       {
                           Text("취소")
                       }
                    },
                    title = { Text("로그인") },
                    text = { Text("로그인 하시겠지요?") },
                )
            }
        }
    }
}

/**
 * Sets showResult only when both fields are filled and the ID is four characters long or
 * isValidBirthDate accepts it. Every other case shows the same error message and leaves showResult
 * as it was.
 */
private fun isValid(userId: MutableState<String>, userName: MutableState<String>, showResult: MutableState<Boolean>) {
    if (userId.value.isNotEmpty() && userName.value.isNotEmpty()) {
        if (userId.value.length == 4 || isValidBirthDate(userId.value) == true) {
            showResult.value = true
        } else
        {
            Engine.showMsg("입력된 값이 올바르지 않습니다.") //ERROR MESSAGE
        }
    } else
    {
        Engine.showMsg("입력된 값이 올바르지 않습니다.")
    }
}

/**
 * Validates the three strings and calls onValid at most once, synchronously. Emptiness is checked
 * first, so a blank field gets the "fill in every item" message. After that only the first failing
 * check is reported, in the order ID, name, phone.
 */
private fun checkInputs(
    userId: String,
    userName: String,
    phoneNumber: String,
    onValid: () -> Unit
) {
    if (userId.isNotEmpty() && userName.isNotEmpty() && phoneNumber.isNotEmpty()) {
        // The ID passes in either of the two forms the field label names.
        val isValidUserID = LoginCheckUtil.isValidLastFourDigits(userId) || LoginCheckUtil.isValidResidentIdPrefix(userId)
        val isValidUserName = LoginCheckUtil.isValidKoreanOrEnglishOrNumberOnly(userName)
        val isValidPhoneNumber = LoginCheckUtil.isValidKoreanMobileNumberOnlyDigits(phoneNumber)

        if (isValidUserID && isValidUserName && isValidPhoneNumber) {
            onValid()
        } else {
            if (!isValidUserID) {
                Engine.showMsg("입력된 사원주민번호 혹은 차량번호 값이 올바르지 않습니다.")
            } else if (!isValidUserName) {
                Engine.showMsg("성명은 한글, 영문 숫자만 입력해 주세요.")
            } else if (!isValidPhoneNumber) {
                Engine.showMsg("휴대폰 번호 형식이 올바르지 않습니다.")
            } else
            {
                Engine.showMsg("입력된 값이 올바르지 않습니다.")
            }
        }
    } else
    {
        Engine.showMsg("모든 항목을 입력해 주세요.")
    }
}


/**
 * Results come back only through the callbacks, which run on coroutineScope after the network
 * call. Every failure path shows a message and then calls onFailure. The loading layer covers the
 * screen until the answer, and a tap while it is set sends nothing.
 */
private fun logIn(
    coroutineScope: CoroutineScope,
    TAG: String,
    userId: MutableState<String>,
    userName: MutableState<String>,
    phoneNumber: MutableState<String>,
    workonSeq: MutableState<String>,
    workType: MutableState<String>,
    onSuccess: () -> Unit,  // Callback to handle success
    onFailure: (String) -> Unit  // Callback to handle failure with message
) {
    // The flag is checked and set before launching, so a second tap that arrives before the
    // coroutine finishes is refused.
    if (Engine.isLoading) return
    Engine.isLoading = true
    coroutineScope.launch {
        val apiService = Engine.apiService
        if (apiService == null) {
            val msg = "서비스에 접속할 수 없습니다."
            // This return comes before the try, so the finally block would not reset the flag;
            // without this line every later login tap would be ignored.
            Engine.isLoading = false
            Engine.showMsg(msg)
            onFailure(msg)
            return@launch
        }

        try {
            // A super admin logs in under the field they selected, and the !! throws if none is
            // selected; that exception is caught below and shown as a login failure. Everyone else
            // uses FIELD_CODE from prefs, falling back to an empty string when prefs or the key is
            // missing.
            val fieldCodeToSend = if (Engine.isSuperAdmin) {
                Engine.selectedFieldCode!!
            } else {
                val prefs = Engine.prefs
                prefs?.getString("FIELD_CODE", "") ?: ""
            }

            val response = apiService.loginUser(userId.value, userName.value, fieldCodeToSend, hp_number = phoneNumber.value)
            // Only a 2xx response reaches body parsing; any other status is shown with its numeric
            // HTTP code.
            if (response.isSuccessful) {
                Log.d(TAG, "body: ${response.body()?.data}")
                response.body()?.let {
                    // An empty or null data list is rejected before the code is checked, so a
                    // reply with code 0 but no rows still fails and shows the server's code and
                    // message.
                    if (it.data.isNullOrEmpty()) {
                        Engine.showMsg("로그인 실패: ErrorCode = ${it.code} , Msg = ${it.message}")
                        onFailure(it.message)
                        return@launch
                    }
                    // "0" is the only code treated as success; anything else is reported with the
                    // server's code and message.
                    if (it.code != "0" ) {
                            val errorMsg = "로그인 실패: ErrorCode = ${it.code} , Msg = ${it.message}"
                            Engine.showMsg(errorMsg)
                            onFailure(it.message)
                        } else {

                            // 여러 건 중 workon_ym이 제일 큰 항목 선택
                            val loginUser = it.data.maxByOrNull { user -> user.workon_ym }
                            // From several rows, the one with the largest workon_ym is chosen. Its
                            // workon_seq and work_type are written into the screen's state before
                            // onSuccess runs, because the success callback in proceedLogin reads
                            // them to build the route.
                            loginUser?.let { data ->
                                workonSeq.value = data.workon_seq
                                workType.value = data.work_type
                                // The name stored globally is the one the user typed, not a name
                                // from the server rows.
                                Engine.inputUserName = userName.value
                                Log.d(TAG, "UserLogin: $data")
                                onSuccess()
                            } ?: run {
                                val errorMsg = "사용자 정보를 찾을 수 없습니다."
                                Engine.showMsg(errorMsg)
                                onFailure(errorMsg)
                            }
                        }
                } ?: run {
                    val errorMsg = "응답 데이터가 없습니다."
                    Engine.showMsg(errorMsg)
                    onFailure(errorMsg)
                }
            } else {
                val errorMsg = "로그인에 실패했습니다. (코드: ${response.code()})"
                Engine.showMsg(errorMsg)
                onFailure(errorMsg)
            }
        } catch (e: Exception) {
            // Leaving the screen cancels the request; that is no failure to report.
            if (e is CancellationException) throw e
            // Any other exception, such as a network error or the !! above, becomes a message with
            // its localizedMessage appended.
            val errorMsg = "로그인에 실패했습니다.\n${e.localizedMessage}"
            Engine.showMsg(errorMsg)
            onFailure(errorMsg)
        } finally {
            // Runs on every exit from the try, including the return@launch inside the body
            // handling and cancellation, so the guard never stays set after a request ends.
            Engine.isLoading = false
        }
    }
}

/**
 * Chooses between the unregistered path and the server login from the checkbox. The phone number
 * is stored on geoModel before either branch, so it is set even if the server login later fails.
 */
private fun proceedLogin(
    geoModel: GeofenceViewModel,
    phoneNumber: MutableState<String>,
    checked: MutableState<Boolean>,
    userName: MutableState<String>,
    residentId: MutableState<String>,
    workType: MutableState<String>,
    workonSeq: MutableState<String>,
    fullTAG: String,
    coroutineScope: CoroutineScope
) {
    geoModel.hp_number = phoneNumber.value

    if (checked.value) { // 미등록자 로그인
        geoModel.hp_number = phoneNumber.value
        // The unregistered path has no server-assigned type, so the log type comes from
        // AttendanceUtil for WORK_DAY and the sequence is fixed at 1.
        val log_type = AttendanceUtil.getAttendanceNavigationCode(AttendanceUtil.WORK_DAY)
        Engine.inputUserName = userName.value
        Engine.activity?.navController?.navigate("TAKE_PHOTO?workon_id=${residentId.value}&log_type=${log_type}&workon_seq=1")
    } else { // 미등록자 로그인 안하는경우
        // Navigation happens only in onSuccess. onFailure just logs, because logIn has already
        // shown the user a message on every failure path.
        logIn(
            coroutineScope = coroutineScope,
            TAG = fullTAG,
            userId = residentId,
            userName = userName,
            phoneNumber = phoneNumber,
            workonSeq = workonSeq,
            workType = workType,
            onSuccess = {
                val logType = AttendanceUtil.getAttendanceNavigationCode(workType.value)
                Engine.activity?.navController?.navigate("TAKE_PHOTO?workon_id=${residentId.value}&log_type=${logType}&workon_seq=${workonSeq.value}")
            },
            onFailure = { errorMessage ->
                Log.d(fullTAG, "Login failed: $errorMessage")
            }
        )
    }
}
