package com.ellanix.workon_admins_new1.ui.theme

import androidx.compose.ui.graphics.Color

/** The app's brand blue: buttons, selected items and headings. */
val ellanix = Color(0xFF006EC8)
/** Warnings and the check-out button. */
val ellanix_red = Color(0xFFE53935)
/** The grey behind the screens' content. */
val lightBackground = Color(0xFFF4F6F8)
/** The dashboard's summary panels. */
val Dashboard = Color(0xFFE8F1FB)
/** The dashboard's vendor cards. */
val Dashboard_card = Color(0xFFFFFFFF)
