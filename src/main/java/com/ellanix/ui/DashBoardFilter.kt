/*
 * Four dashboard filter choices; values() and ordinal follow this declared order.
 */
package com.ellanix.ui

enum class DashBoardFilter {
    ALL, WORKER, EQUIPMENT, NEW
}
