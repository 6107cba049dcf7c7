/*
 * Renders the entry at index of the combined list as a DashBoardCard; index must be within list
 * bounds.
 */
package com.ellanix.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ellanix.DashBoard

@Composable
fun LazyItemScope.allDashBoardItem(
    list: SnapshotStateList<DashBoard>,
    index: Int
) {
    DashBoardCard(dashBoard = list[index])
}
