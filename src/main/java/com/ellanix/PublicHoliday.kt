/*
 * Describes one public holiday by its date text, local and general names, and fixed flag.
 */
package com.ellanix

data class PublicHoliday(
    val date: String,
    val localName: String,
    val name: String,
    val fixed: Boolean
)
