package com.ellanix.ui

import com.ellanix.Engine

fun popBackAfterUpload2() {
    Engine.activity?.navController?.popBackStack()
    // Reset even if the activity or its nav controller is null.
    Engine.isUploading = false
}
