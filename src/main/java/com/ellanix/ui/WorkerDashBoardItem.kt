/*
 * Renders the entry at index of workerList as a DashBoardCard; an index outside workerList's
 * bounds throws IndexOutOfBoundsException.
 */
package com.ellanix.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellanix.DashBoard

@Composable
fun LazyItemScope.workerDashBoardItem(
    workerList: SnapshotStateList<DashBoard>,
    index: Int
) {
    DashBoardCard(dashBoard = workerList[index])
}
