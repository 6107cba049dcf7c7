/*
 * Renders the administrator sign-in screen and runs its two network steps: sending a verification
 * code and logging in. AdminLogin keeps every input and flag in remembered MutableState objects.
 * It passes those same objects to sendVerificationCode and performLogin, which read them and
 * update them from coroutines started in the screen's scope. The field list comes from
 * Engine.cachedFieldMasterList when that is set, otherwise from the API, and fills a bottom sheet
 * that sets the selected field. The expected order is: enter the ID, pick a field, send the code,
 * enter the code, agree, then log in.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellanix.Engine
import com.ellanix.FieldMaster
import com.ellanix.GeofenceViewModel
import com.ellanix.workon_admins_new1.ui.theme.lightBackground
import com.ellanix.workon_admins_new1.ui.theme.typography
import com.ellanix.workon_admins_new1.ui.theme.ellanix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Besides the modifier, the only input is geoModel, which is passed straight to performLogin so
 * that a login can clear or fill its GPS data. All state lives in remember blocks, so it survives
 * recomposition but resets when the screen leaves the composition.
 */
@Composable
fun AdminLogin(
    modifier: Modifier = Modifier,
    geoModel: GeofenceViewModel
) {
    // Jobs launched from this scope are cancelled when AdminLogin leaves the composition, so a
    // send or login still in progress stops if the user navigates away first.
    val coroutineScope = rememberCoroutineScope()

    // 사용자 입력 상태
    val userId = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") } // 초기값 지정
    val phone = remember { mutableStateOf("") }
    val verificationCode = remember { mutableStateOf("") }
    val agreed = remember { mutableStateOf(false) }
    val fieldList = remember { mutableStateOf(listOf<FieldMaster>()) }
    // Stays null until a row in the bottom sheet is tapped; the send button's enabled state and
    // the field button's label both depend on it.
    val selectedField = remember { mutableStateOf<FieldMaster?>(null) }
    val showFieldSheet = remember { mutableStateOf(false) }
    // Never written directly in this composable; it is handed to the inner sendVerificationCode
    // call, and while it is false the code input is hidden, which also keeps canLogin false.
    val isCodeSent = remember { mutableStateOf(false) }
    val isSendingCode = remember { mutableStateOf(false) }
    // Recomputed on every recomposition because it reads state values. Example: phone "123" with a
    // field selected but a blank ID gives false, so the button is grey and disabled, even though
    // sendVerificationCode itself does not check the ID.
    val canSendCode = phone.value.isNotBlank() &&
            !isSendingCode.value &&
            selectedField.value != null &&
            userId.value.isNotBlank()
    // Ignores the field and phone; login needs only ID, password, code and the agreement box. A
    // code can only be typed once isCodeSent is true, so in practice this also waits for a send.
    val canLogin = userId.value.isNotBlank() &&
            password.value.isNotBlank() &&
            verificationCode.value.isNotBlank() &&
            agreed.value
    // 현장 마스터 로딩 및 캐시 처리
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters the composition. A cached
        // list is used as-is with no refresh, and only a successful fetch is written to the cache,
        // so a failed or skipped fetch is tried again on the next entry.
        val cached = Engine.cachedFieldMasterList
        when {
            cached != null -> {
                fieldList.value = cached
            }
            else -> {
                // Without an API service the effect ends with no log or message, and the sheet has
                // no rows.
                val apiService = Engine.apiService ?: return@LaunchedEffect
                try {
                    val response = apiService.getFieldMaster()
                    if (response.isSuccessful) {
                        val data = response.body()
                        // Only a body whose code equals "0" with non-null data is accepted; any
                        // other reply, like a non-2xx status, leaves the list empty without
                        // telling the user.
                        if (data?.code == "0" && data.data != null) {
                            fieldList.value = data.data
                            Engine.cachedFieldMasterList = data.data
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions are only logged, so the user sees an empty sheet rather than an
                    // error.
                    Log.e("ADMIN_LOGIN", "현장 마스터 로드 실패: ${e.localizedMessage}")
                }
            }
        }
    }
    // 현장 선택 바텀시트
    if (showFieldSheet.value) {
        // skipPartiallyExpanded makes the sheet open fully in one step. The state is created
        // inside the if, so it is discarded whenever the sheet closes.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { showFieldSheet.value = false },
            sheetState = sheetState
        ) {
            Column(modifier = Modifier.padding(bottom = 24.dp)) {
                Text(
                    text = "현장 선택",
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                    fontWeight = FontWeight.Bold,
                    style = typography.titleMedium
                )
                HorizontalDivider()
                // weight(1f, fill = false) lets the list take only the height its rows need while
                // capping it at the space left in the sheet, so a long list scrolls instead of
                // growing past the sheet.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false)
                ) {
                    // field_code is the item key, and LazyColumn requires keys to be unique, so
                    // two fields with the same code fail at runtime. A null field_name shows as an
                    // empty row that can still be tapped.
                    items(fieldList.value, key = { it.field_code }) { field ->
                        Text(
                            text = field.field_name.orEmpty(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // One tap both selects and closes; the choice persists when
                                    // the sheet is opened again.
                                    selectedField.value = field
                                    showFieldSheet.value = false
                                }
                                .padding(horizontal = 24.dp, vertical = 16.dp)
                        )
                    }
                }
            }
        }
    }

    // 메인 UI 레이아웃
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(lightBackground)
    ) {
        NavBar(title = "관리자 로그인", showBack = false)
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // 입력 폼
            Column(
                modifier = Modifier.padding(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // 아이디 입력
                InputField(
                    label = "아이디",
                    value = userId.value,
                    onValueChange = { userId.value = it }
                )
                // 비밀번호 입력
                InputField(
                    label = "비밀번호",
                    isPassword = true,
                    value = password.value,
                    onValueChange = { password.value = it }
                )
                // 현장 선택
                Button(
                    onClick = { showFieldSheet.value = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 25.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null field_name also falls back to the placeholder text, but textColor
                        // still turns black in that case because it checks the field, not the
                        // name.
                        val fieldText = selectedField.value?.field_name ?: "현장 선택"
                        val textColor = if (selectedField.value != null) Color.Black else Color.Gray

                        Text(
                            text = fieldText,
                            style = typography.labelMedium,
                            color = textColor
                        )
                        Icon(
                            imageVector = Icons.Default.KeyboardArrowDown,
                            contentDescription = null,
                            tint = Color.Gray
                        )
                    }
                }

                // 전화번호 & 인증 버튼
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 25.dp)
                ) {
                    TextField(
                        value = phone.value,
                        onValueChange = { phone.value = it },
                        label = { Text("전화번호를 입력하세요.", style = typography.labelMedium) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.Black,
                            unfocusedTextColor = Color.Black,
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            cursorColor = Color.Black,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            focusedLabelColor = Color.Gray,
                            unfocusedLabelColor = Color.Gray
                        )
                    )

                    Spacer(modifier = Modifier.width(8.dp))
                    // Disabled through canSendCode, so the blank-phone and missing-field checks
                    // inside sendVerificationCode act only as a second guard.
                    Button(
                        onClick = {
                            sendVerificationCode(
                                coroutineScope,
                                phone,
                                selectedField,
                                isSendingCode,
                                "ADMIN_LOGIN",
                                userId,
                                isCodeSent
                            )
                        },
                        modifier = Modifier.height(48.dp),
                        enabled = canSendCode,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (canSendCode) ellanix else Color.Gray
                        )
                    ) {
                        Text(
                            text = when {
                                // Sending wins over sent, so during a resend the label reads
                                // "발송중..." until the finally block clears the flag, then "재발송".
                                isSendingCode.value -> "발송중..."
                                isCodeSent.value -> "재발송"
                                else -> "인증코드 발송"
                            },
                            color = Color.White,
                            style = typography.labelSmall
                        )
                    }
                }

                // 인증코드 입력
                if (isCodeSent.value) {
                    // Whatever was typed stays in verificationCode even while this field is
                    // hidden.
                    InputField(
                        label = "인증코드 입력",
                        value = verificationCode.value,
                        onValueChange = { verificationCode.value = it}
                    )
                }
            }

            // 이용약관 동의
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
                // The only place agreed changes; both canLogin and performLogin read it.
                Checkbox(
                    checked = agreed.value,
                    onCheckedChange = { agreed.value = it }
                )

                Text("이용약관 및 개인정보처리방침에 동의합니다.")
            }
            Column(
                modifier = Modifier.padding(horizontal = 16.dp)
            ){
                // If Engine.activity or its navController is null, the tap does nothing.
                TextButton(
                    onClick = {
                        Engine.activity?.navController?.navigate("AGREEMENT")
                    }
                ) {
                    Text(
                        text = "이용약관 및 개인정보처리방침 전문보기",
                        style = TextStyle(
                            textDecoration = TextDecoration.Underline,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color.Gray
                        )
                    )
                }
            }



            // 로그인 버튼
            Spacer(modifier = Modifier.height(36.dp))
            // Only the alpha reflects canLogin; the button stays clickable, so onClick repeats the
            // check itself.
            SmallButton(
                modifier = Modifier.alpha(if (canLogin) 1f else 0.5f),
                title = "로그인",
                onClick = {
                    if (canLogin) {
                        performLogin( coroutineScope, agreed, "ADMIN_LOGIN", userId, password, verificationCode, geoModel)
                    } else {
                        // With the box ticked but another input blank, the tap does nothing and
                        // shows no message.
                        if (!agreed.value) Engine.showMsg("이용 약관 및 개인정보 처리방침에 동의해주세요.")
                    }
                }
            )
            Spacer(modifier = Modifier.height(32.dp))

        }

    }
}
/**
 * Checks phone and field, raises isSendingCode, and runs the named-argument sendVerificationCode
 * overload on the IO dispatcher. The finally block lowers the flag after success or failure, so
 * the button is enabled again either way. Any change to isCodeSent comes from that overload, not
 * from this function.
 */
private fun sendVerificationCode(
    coroutineScope: CoroutineScope,
    phone: MutableState<String>,
    selectedField: MutableState<FieldMaster?>,
    isSendingCode: MutableState<Boolean>,
    tag: String,
    userId: MutableState<String>,
    isCodeSent: MutableState<Boolean>
) {
    // These checks match canSendCode except for the ID, which only the button's enabled state
    // enforces.
    if (phone.value.isBlank()) {
        Engine.showMsg("전화번호를 입력해주세요.")
        return
    }
    if (selectedField.value == null) {
        Engine.showMsg("현장을 선택해주세요.")
        return
    }

    // Raised before the launch rather than inside it, so the next recomposition already disables
    // the button and shows the sending label.
    isSendingCode.value = true

    coroutineScope.launch {
        try {
            withContext(Dispatchers.IO) {
                // Receives the same MutableState objects this screen reads, so any value it writes
                // into them shows up in the UI.
                sendVerificationCode(
                    tag = tag,
                    userIdState = userId,
                    selectedFieldState = selectedField,
                    phoneNumberState = phone,
                    isCodeSentState = isCodeSent
                )
            }
        } catch (e: Exception) {
            // After withContext throws, execution is back on the scope's dispatcher, so the
            // message and the flag reset run there rather than on IO.
            Engine.showMsg("인증코드 발송에 실패했습니다.\n${e.localizedMessage}")
            Log.e(tag, "SMS 발송 에러: ${e.localizedMessage}")
        } finally {
            isSendingCode.value = false
        }
    }
}
/**
 * Sends ID, password and code to loginAdmin, then branches on the returned admin list. A null body
 * or an empty list ends the coroutine with no message, while a null data list shows the server's
 * message. The last admin in the list becomes Engine.user and is saved on IO, and its auth_code
 * picks between the super-admin path and the field-admin path. Exceptions outside the GPS step
 * reach the final catch and show a generic failure with their text.
 */
private fun performLogin(
    coroutineScope: CoroutineScope,
    agreed: MutableState<Boolean>,
    tag: String,
    userId: MutableState<String>,
    password : MutableState<String>,
    verificationCode: MutableState<String>,
    geoModel: GeofenceViewModel
) {
    // 동의 여부 확인
    if (!agreed.value) {
        Engine.showMsg("이용 약관 및 개인정보 처리방침에 동의해주세요.")
        return
    }

    // When called from the login button the agreement branch above cannot run, because canLogin
    // already requires agreed.
    coroutineScope.launch {
        // A null apiService stops before any request and leaves the stored prefs untouched, unlike
        // the non-2xx path below.
        val api = Engine.apiService ?: run {
            Engine.showMsg("서비스에 접속할 수 없습니다.")
            return@launch
        }

        try {
            Log.d(tag, "로그인 요청 - admin_id=${userId.value}")

            val response = api.loginAdmin(userId.value, password.value, verificationCode.value)
            Log.d(tag, "로그인 응답 code=${response.code()}, body=${response.body()}")

            // A non-2xx status shows a generic message, then clears the stored admin prefs off
            // the main thread.
            if (!response.isSuccessful) {
                Engine.showMsg("로그인에 실패했습니다.")
                withContext(Dispatchers.IO) {
                    clearAdminPrefs()
                }
                return@launch
            }

            val body = response.body()
            Log.d(tag, "body: code=${body?.code}, message=${body?.message}, data=${body?.data}")

            body?.let { loginResult ->
                val userList = loginResult.data

                if (userList == null) {
                    Engine.showMsg(loginResult.message)
                    return@launch
                }

                // With two admins in the list, the second is used; an empty list returns silently,
                // with no message and no navigation.
                val mUser = userList.lastOrNull() ?: return@launch
                // Engine.user is set before the prefs are saved and before auth_code is read back
                // from it below.
                Engine.user = mUser

                withContext(Dispatchers.IO) {
                    saveAdminUser(mUser)
                }

                // A zero auth_code marks a super admin, whose GPS list in geoModel is emptied and
                // whose Engine field selection is left as it was.
                if (Engine.user?.auth_code?.toInt() == 0) {
                    Engine.isSuperAdmin = true
                    Log.d("SPLASH", "Greeting: SUPER ADMIN")
                    geoModel.gpses.clear()

                    // popUpTo(0) clears the whole back stack, so Back from home does not return to
                    // the login screen; the admin name is passed as the title route argument.
                    Engine.activity?.navController?.navigate("HOME?title=${mUser.admin_name}") {
                        popUpTo(0)
                    }
                } else {
                    Engine.isSuperAdmin = false
                    Log.d("SPLASH", "Greeting: ADMIN")

                    // Field admins get their field's GPS list before entering home, and navigation
                    // happens only after it is saved. The trailing elvis fires whenever this let
                    // block evaluates to null, which includes a null apiService.
                    Engine.apiService?.let { gpsApi ->
                        try {
                            val gpsResult = gpsApi.getGpses(mUser.field_code)
                            if (gpsResult.isSuccessful) {
                                gpsResult.body()?.let { gpsList ->
                                    val list = gpsList.data ?: emptyList()
                                    withContext(Dispatchers.IO) {
                                        saveGpses(tag, list, geoModel)
                                    }

                                    // Engine's selected field is taken from the logged-in admin
                                    // only on this path.
                                    Engine.selectedField = mUser.field_name
                                    Engine.selectedFieldCode = mUser.field_code

                                    Engine.activity?.navController?.navigate("HOME?title=${mUser.admin_name}") {
                                        popUpTo(0)
                                    }
                                }
                            } else {
                                // message() on a Retrofit Response is the HTTP status message; the
                                // user stays on the login screen.
                                Engine.showMsg(gpsResult.message())
                            }
                        } catch (e: Exception) {
                            // A null localizedMessage becomes the text "null" through toString().
                            Engine.showMsg(e.localizedMessage.toString())
                        }
                    } ?: Engine.showMsg("API 서비스 없음")
                }
            }

        } catch (e: Exception) {
            // Catches failures from loginAdmin, saveAdminUser and the super-admin navigation; GPS
            // errors are handled by the inner catch instead.
            Engine.showMsg("로그인에 실패했습니다.\n${e.localizedMessage}")
        }
    }
}
