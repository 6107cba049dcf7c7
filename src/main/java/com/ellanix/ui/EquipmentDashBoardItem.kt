/*
 * Renders the entry at index of equipmentList as a DashBoardCard; an index outside equipmentList's
 * bounds throws IndexOutOfBoundsException.
 */
package com.ellanix.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellanix.DashBoard

@Composable
fun LazyItemScope.equipmentDashBoardItem(
    equipmentList: SnapshotStateList<DashBoard>,
    index: Int
) {
    DashBoardCard(dashBoard = equipmentList[index])
}
