/*
 * Copies the six total counts from a fetched DashBoardResponse into their Compose states. It then
 * appends the response rows to list and sorts them by vendor code into the new, worker and
 * equipment lists.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellanix.DashBoard
import com.ellanix.DashBoardResponse

internal fun applyDashBoardResponse(
    response: DashBoardResponse,
    list: SnapshotStateList<DashBoard>,
    tag: String,
    totCount10: MutableState<String>,
    totCount11: MutableState<String>,
    totCountDi: MutableState<String>,
    totCountLu: MutableState<String>,
    totCountMo: MutableState<String>,
    totCountMs: MutableState<String>,
    newList: SnapshotStateList<DashBoard>,
    workerList: SnapshotStateList<DashBoard>,
    equipmentList: SnapshotStateList<DashBoard>,
) {
    totCount10.value = response.tot_count_10
    totCount11.value = response.tot_count_11
    totCountDi.value = response.tot_count_di
    totCountLu.value = response.tot_count_lu
    totCountMo.value = response.tot_count_mo
    totCountMs.value = response.tot_count_ms
    // A null data field appends nothing, but the loop below still walks every entry already in
    // list, including entries added by earlier calls.
    list.addAll(response.data.orEmpty())
    for (i in list) {
        val vendorCode = i.vendor_code
        // Entries with no vendor code go to newList.
        if (vendorCode == null) {
            newList.add(i)
        } else {
            // This is a substring match anywhere in the code, so "AQ05" goes to workerList while
            // "E100" goes to equipmentList.
            if (vendorCode.contains("Q0") || vendorCode.contains("Q3")) {
                workerList.add(i)
            } else {
                equipmentList.add(i)
            }
        }
    }
    Log.d(tag, "fetchDashBoard: 받아온 데이터 수 ${list.size}")
}
