/*
 * Records a new fuel delivery or edits an existing one, and works out supply, VAT and total from
 * liters and unit price. FuelDeliveryRegister keeps every field as remembered state and hands
 * those holders to helper functions, which fill them from the API. One LaunchedEffect loads the
 * initial data and a second derives the oil list from the chosen vendor. Submitting checks the
 * fields in order, then launches either the update of existingItem or registerFuelDelivery, which
 * gets a job number before it saves.
 */
package com.ellanix.ui

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.ellanix.Engine
import com.ellanix.FuelDeliveryItem
import com.ellanix.FuelEquipment
import com.ellanix.FuelVendor
import com.ellanix.workon_admins_new1.BackPressHandler
import com.ellanix.workon_admins_new1.ui.theme.typography
import java.text.DecimalFormat
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The fuel delivery form: a new delivery when [existingItem] is null, else that row to edit.
 * [onExit] closes it.
 */
@Composable
fun FuelDeliveryRegister(existingItem: FuelDeliveryItem?, onExit: () -> Unit) {
    val tag = "FUEL_REGISTER"
    // Edit mode hides the date change button and the equipment lookup, and it sends submission
    // down the update path.
    val isEditMode = existingItem != null
    // Every date sent to the API uses this compact year-month-day format. The dotted format is
    // used only for display.
    val apiFormatter = remember { DateTimeFormatter.ofPattern("yyyyMMdd") }
    val coroutineScope = rememberCoroutineScope()
    val selectedDate = remember { mutableStateOf(LocalDate.now()) }
    val showCalendar = remember { mutableStateOf(false) }
    // The closing month from the server, shown under the date and sent with a new delivery.
    val serverTuipYm = remember { mutableStateOf("") }
    // Holds every vendor row from the server. The oil list is filtered from it by vendor_code, and
    // each row gives one oil code and name.
    val allVendors = remember { mutableStateOf<List<FuelVendor>>(emptyList()) }
    val vendorList = remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    // The code and the name are kept separately. The code is what gets checked and sent on submit,
    // and the name is what the field shows.
    val selectedVendorCode = remember { mutableStateOf("") }
    val selectedVendorName = remember { mutableStateOf("") }
    val vendorExpanded = remember { mutableStateOf(false) }
    val oilCodeList = remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    val selectedOilCode = remember { mutableStateOf("") }
    val selectedOilName = remember { mutableStateOf("") }
    val oilExpanded = remember { mutableStateOf(false) }
    val equipNo = remember { mutableStateOf("") }
    // editEquipNo only displays the saved vehicle number in edit mode. equipNo holds the lookup
    // text in create mode.
    val editEquipNo = remember { mutableStateOf("") }
    // Set by the lookup or by the picker dialog. A new delivery cannot be registered while this is
    // null.
    val selectedEquipment = remember { mutableStateOf<FuelEquipment?>(null) }
    val equipmentList = remember { mutableStateOf<List<FuelEquipment>>(emptyList()) }
    val showEquipDialog = remember { mutableStateOf(false) }
    val unitPrice = remember { mutableStateOf("") }
    val fuelLiter = remember { mutableStateOf("") }
    val photoBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // A cancelled capture returns null, so the previous photo is kept.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) {
        if (it != null) photoBitmap.value = it
    }

    // System back leaves the form through the same onExit as the navigation bar.
    BackPressHandler(onBackPressed = onExit)

    // Keyed on Unit, so the initial load runs once each time the form enters composition, using
    // today's date.
    LaunchedEffect(Unit) {
        fetchInitialData(
            isEditMode, existingItem, LocalDate.now(), apiFormatter, coroutineScope, allVendors, vendorList,
            selectedVendorCode, selectedVendorName, selectedDate, serverTuipYm, selectedOilCode, editEquipNo,
            unitPrice, fuelLiter, tag
        )
    }
    // The oil types on offer are those the chosen vendor supplies.
    LaunchedEffect(selectedVendorCode.value, allVendors.value) {
        // Example: with rows (V1, D1, diesel) and (V2, D2, kerosene) and V1 chosen, the list
        // becomes just D1 paired with diesel.
        oilCodeList.value = allVendors.value.filter { it.vendor_code == selectedVendorCode.value }
            .map { it.equip_code to it.equipment_name }
        // The shown name is looked up again from the code. Choosing another vendor clears the
        // code, which empties the name. Because the effect also reruns when the vendor list
        // arrives, a code set before that gets its name at that point.
        selectedOilName.value = oilCodeList.value.firstOrNull { it.first == selectedOilCode.value }?.second ?: ""
    }

    // Recomputed on every recomposition from the raw text of both fields, so the figures follow
    // each keystroke.
    val (supplyAmount, vatAmount, totalAmount) = fuelAmounts(fuelLiter.value, unitPrice.value)
    val won = DecimalFormat("#,###")

    Column(
        Modifier.fillMaxSize().background(Color.White).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        NavBar(title = if (isEditMode) "납품 수정" else "납품 등록", onBack = onExit)
        Column(Modifier.padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("납품일 ${selectedDate.value.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))}",
                    style = typography.bodyMedium, modifier = Modifier.weight(1f))
                if (!isEditMode) Button(onClick = { showCalendar.value = true }) { Text("날짜 변경") }
            }
            Text("마감월 ${serverTuipYm.value}", style = typography.bodySmall)

            // The text field is read-only and only anchors the menu. Its value changes only when
            // an item is chosen.
            ExposedDropdownMenuBox(expanded = vendorExpanded.value, onExpandedChange = { vendorExpanded.value = it }) {
                OutlinedTextField(
                    value = selectedVendorName.value, onValueChange = {}, readOnly = true,
                    placeholder = { Text("거래처 선택") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(vendorExpanded.value) },
                    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth()
                )
                ExposedDropdownMenu(expanded = vendorExpanded.value, onDismissRequest = { vendorExpanded.value = false }) {
                    // Choosing a vendor clears the oil code, because oil codes belong to one
                    // vendor. The LaunchedEffect then rebuilds the oil list.
                    vendorList.value.forEach { (code, name) ->
                        DropdownMenuItem(text = { Text(name) }, onClick = {
                            selectedVendorCode.value = code
                            selectedVendorName.value = name
                            selectedOilCode.value = ""
                            vendorExpanded.value = false
                        })
                    }
                }
            }
            ExposedDropdownMenuBox(expanded = oilExpanded.value, onExpandedChange = { oilExpanded.value = it }) {
                OilExposedDropdown(selectedOilName, oilExpanded, oilCodeList, selectedOilCode)
            }

            if (isEditMode) {
                Text("차량번호 ${editEquipNo.value}", style = typography.bodyMedium)
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = equipNo.value, onValueChange = { equipNo.value = it }, singleLine = true,
                        placeholder = { Text("차량번호") }, modifier = Modifier.weight(1f)
                    )
                    // Loading is raised before the launch so the indicator shows at once. The
                    // lookup itself runs in the form's scope.
                    Button(onClick = {
                        Engine.isLoading = true
                        coroutineScope.launch {
                            fetchEquipment(registerFieldCode(), apiFormatter, selectedDate, equipNo, selectedEquipment,
                                tag, coroutineScope, unitPrice, equipmentList, showEquipDialog)
                        }
                    }, modifier = Modifier.padding(start = 8.dp)) { Text("조회") }
                }
                selectedEquipment.value?.let { Row { EquipNameLabel(it) } }
            }

            OutlinedTextField(
                value = unitPrice.value, onValueChange = { unitPrice.value = it }, singleLine = true,
                label = { Text("단가(원/L)") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = fuelLiter.value, onValueChange = { fuelLiter.value = it }, singleLine = true,
                label = { Text("수량(L)") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            Text("공급가액 ${won.format(supplyAmount)}원", style = typography.bodyMedium)
            Text("부가세 ${won.format(vatAmount)}원", style = typography.bodyMedium)
            Text("합계 ${won.format(totalAmount)}원", style = typography.titleMedium)
            // TakePicturePreview takes no input, hence the null. The bitmap arrives in the
            // launcher callback above.
            Button(onClick = { cameraLauncher.launch(null) }) { FuelDeliveryRegisterButtonLabel(photoBitmap) }
        }
        // Without a signed-in user, the operator name falls back to an empty string.
        SmallButton(title = if (isEditMode) "수정" else "등록", onClick = {
            val operatorName = Engine.user?.admin_id ?: ""
            when {
                selectedVendorCode.value.isEmpty() -> Engine.showMsg("거래처를 선택해주세요.")
                selectedOilCode.value.isEmpty() -> Engine.showMsg("유종을 선택해주세요.")
                !isEditMode && selectedEquipment.value == null -> Engine.showMsg("장비를 조회해주세요.")
                totalAmount <= 0 -> Engine.showMsg("단가와 수량을 입력해주세요.")
                // existingItem is tested instead of isEditMode so that the compiler smart-casts it
                // to non-null in this branch.
                existingItem != null -> {
                    Engine.isLoading = true
                    coroutineScope.launch {
                        updateFuelDeliveryRegister(existingItem, registerFieldCode(), operatorName, supplyAmount, vatAmount,
                            totalAmount, onExit, tag, selectedVendorCode, selectedOilCode, serverTuipYm, fuelLiter, unitPrice)
                    }
                }
                else -> {
                    Engine.isLoading = true
                    coroutineScope.launch {
                        // The !! holds because the branch above rejects a null equipment whenever
                        // the form is not in edit mode.
                        registerFuelDelivery(selectedEquipment.value!!, operatorName, selectedDate.value.format(apiFormatter),
                            supplyAmount, vatAmount, totalAmount, onExit, selectedVendorCode, selectedOilCode,
                            serverTuipYm, fuelLiter, unitPrice)
                    }
                }
            }
        })
    }

    if (showCalendar.value) {
        // The picker expects midnight UTC of the chosen day, so the dialog opens on that same day
        // in any time zone.
        val state = rememberDatePickerState(
            initialSelectedDateMillis = selectedDate.value.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
        )
        DatePickerDialog(
            onDismissRequest = { showCalendar.value = false },
            confirmButton = {
                DatePickerCalendarButton(state, coroutineScope, apiFormatter, showCalendar, selectedDate, tag, serverTuipYm)
            },
            dismissButton = { CalendarCloseButton(showCalendar) }
        ) { CalendarDatePicker(state) }
    }
    // The picker content gets the equipment list and the holders for the selection, the lookup
    // text and the unit price. Dismissing the dialog only hides it.
    if (showEquipDialog.value) {
        AlertDialog(
            onDismissRequest = { showEquipDialog.value = false },
            title = { Text("장비 선택") },
            text = {
                EquipmentButtonsContent(equipmentList, apiFormatter, coroutineScope, selectedEquipment, showEquipDialog,
                    equipNo, tag, selectedDate, unitPrice)
            },
            confirmButton = { EquipDialogDismissButton(showEquipDialog) }
        )
    }
}

/** Supply amount (liters x unit price, rounded to the won), its 10% VAT (cut to the won) and their total. */
internal fun fuelAmounts(liter: String, unitPrice: String): Triple<Long, Long, Long> {
    // Blank or unparsable text counts as 0. Example: 100.5 L at 1650 gives 165825.0, which rounds
    // to 165825.
    val supply = ((liter.toDoubleOrNull() ?: 0.0) * (unitPrice.toDoubleOrNull() ?: 0.0)).roundToLong()
    // Integer division drops the fraction: 165825 / 10 is 16582, so the total is 182407.
    val vat = supply / 10
    return Triple(supply, vat, supply + vat)
}

/** The field the form works on: a super admin's chosen field, else the admin's own. */
internal fun registerFieldCode(): String =
    (if (Engine.isSuperAdmin) Engine.selectedFieldCode else Engine.user?.field_code) ?: ""

/** Saves a new delivery under a new job number; clears the loading flag and leaves the form on success. */
private suspend fun registerFuelDelivery(
    equipment: FuelEquipment,
    operatorName: String,
    workDate: String,
    supplyAmount: Long,
    vatAmount: Long,
    totalAmount: Long,
    onExit: () -> Unit,
    selectedVendorCode: MutableState<String>,
    selectedOilCode: MutableState<String>,
    serverTuipYm: MutableState<String>,
    fuelLiter: MutableState<String>,
    unitPrice: MutableState<String>
) {
    // Without an API service the form stays open. Loading is cleared here because the finally
    // block below is never reached on this path.
    val api = Engine.apiService ?: run {
        Engine.isLoading = false
        Engine.showMsg("API 서비스 없음")
        return
    }
    try {
        val fieldCode = registerFieldCode()
        // Takes the first job_number returned by getJobNumberMax. A failed call or empty data
        // yields null, and that return still clears loading through finally.
        val jobNumber = api.getJobNumberMax(fieldCode).body()?.data?.firstOrNull()?.job_number
        if (jobNumber == null) {
            Engine.showMsg("작업번호를 받지 못했습니다.")
            return
        }
        // Arguments are positional. The total is sent twice, all amounts go as strings, and liters
        // and unit price are the raw text of the fields.
        val body = api.registerFuelOilDay(
            jobNumber, fieldCode, selectedVendorCode.value, "0000", selectedOilCode.value, serverTuipYm.value,
            workDate, "1000", equipment.vendor_code, equipment.equip_code, equipment.equipment_no, fuelLiter.value,
            unitPrice.value, operatorName, supplyAmount.toString(), vatAmount.toString(), totalAmount.toString(),
            totalAmount.toString(), "0"
        ).body()
        // Only code "0" counts as saved, and onExit then closes the form. Any other code, or a
        // null body, shows the server message or a generic one.
        if (body?.code == "0") {
            Engine.showMsg("납품 등록이 완료되었습니다.")
            onExit()
        } else {
            Engine.showMsg("등록 실패: ${body?.message ?: "알 수 없는 오류"}")
        }
    } catch (e: Exception) {
        // An exception shows its message and leaves the form open so the user can try again.
        Engine.showMsg("등록 중 오류: ${e.localizedMessage}")
    } finally {
        Engine.isLoading = false
    }
}

/** Starts the closing-month request for [todayDateStr] on the form's field. */
internal fun fetchTuipYm(coroutineScope: CoroutineScope, tag: String, serverTuipYm: MutableState<String>, todayDateStr: String) {
    // This overload only picks the field and starts the four-argument overload, which makes the
    // request, in the given scope.
    coroutineScope.launch { fetchTuipYm(registerFieldCode(), todayDateStr, tag, serverTuipYm) }
}

/** Starts the unit-price request for that equipment number on the chosen day. */
internal fun fetchOilPrice(
    apiFormatter: DateTimeFormatter,
    tag: String,
    coroutineScope: CoroutineScope,
    selectedDate: MutableState<LocalDate>,
    unitPrice: MutableState<String>,
    fieldCode: String,
    equipNo: String
) {
    // The date is read and formatted when the coroutine runs, not when this function is called.
    coroutineScope.launch { fetchOilPriceRequest(fieldCode, selectedDate.value.format(apiFormatter), equipNo, tag, unitPrice) }
}

@Composable
internal fun EquipDialogDismissLabel() = Text("닫기")

@Composable
internal fun OilItemLabel(name: String) = Text(name)

@Composable
internal fun OilPlaceholder() = Text("유종 선택")

@Composable
internal fun OilExpandedIcon(oilExpanded: MutableState<Boolean>) = ExposedDropdownMenuDefaults.TrailingIcon(oilExpanded.value)
