/*
 * Loads the starting values of the fuel delivery form and writes them into the MutableState
 * holders the caller passes in. In edit mode it copies the stored item's fields into those states.
 * Otherwise it asks the server for the tuip_ym that matches today's date. In both modes it then
 * loads the vendor list.
 */
package com.ellanix.ui

import androidx.compose.runtime.MutableState
import com.ellanix.FuelDeliveryItem
import com.ellanix.FuelVendor
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope

internal suspend fun fetchInitialData(
    isEditMode: Boolean,
    editItem: FuelDeliveryItem?,
    today: LocalDate,
    apiFormatter: DateTimeFormatter,
    coroutineScope: CoroutineScope,
    allVendors: MutableState<List<FuelVendor>>,
    vendorList: MutableState<List<Pair<String, String>>>,
    selectedVendorCode: MutableState<String>,
    selectedVendorName: MutableState<String>,
    selectedDate: MutableState<LocalDate>,
    serverTuipYm: MutableState<String>,
    selectedOilCode: MutableState<String>,
    editEquipNo: MutableState<String>,
    unitPrice: MutableState<String>,
    fuelLiter: MutableState<String>,
    tag: String
) {
    if (isEditMode) {
        // A null editItem in edit mode leaves every form state unchanged and goes straight to the
        // vendor fetch.
        editItem?.let {
            try {
                // A null work_date makes parsing an empty string throw, so selectedDate keeps its
                // previous value.
                selectedDate.value =
                    LocalDate.parse(it.work_date ?: "", apiFormatter)
            } catch (e: Exception) {
                // keep the current date if the stored one cannot be parsed
            }

            serverTuipYm.value = it.tuip_ym ?: ""
            selectedVendorCode.value = it.vendor_code ?: ""
            selectedOilCode.value = it.equip_code ?: ""
            // A missing support_equip_no becomes "-", while the other missing fields become empty
            // strings.
            editEquipNo.value = it.support_equip_no ?: "-"
            unitPrice.value = it.rental_danka ?: ""
            fuelLiter.value = it.support_qty ?: ""
        }
    } else {
        // Today's date is sent in the same apiFormatter pattern that is used to parse stored work
        // dates.
        fetchTuipYm(
            coroutineScope = coroutineScope,
            tag = tag,
            serverTuipYm = serverTuipYm,
            todayDateStr = today.format(apiFormatter)
        )
    }

    // Vendors are fetched in both modes, after the edit values, so an edited row's vendor name is found.
    fetchVendors(
        fieldCode = registerFieldCode(),
        isEditMode = isEditMode,
        allVendors = allVendors,
        vendorList = vendorList,
        selectedVendorCode = selectedVendorCode,
        selectedVendorName = selectedVendorName
    )
}
