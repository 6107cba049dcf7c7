package com.ellanix.ui

import com.ellanix.Engine

fun popBackAfterUpload3() {
    Engine.activity?.navController?.popBackStack()
    // Runs whether or not a back-stack entry was actually popped.
    Engine.isUploading = false
}
