/*
 * Returns to the previous screen and clears the uploading flag.
 */
package com.ellanix.ui

import com.ellanix.Engine

fun popBackAfterUpload() {
    Engine.activity?.navController?.popBackStack()
    Engine.isUploading = false
}
