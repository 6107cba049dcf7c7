/*
 * Deletes the uploaded preview, navigating back only on success, and clears the uploading flag
 * either way.
 */
package com.ellanix.ui

import android.net.Uri

import com.ellanix.Engine

fun deleteUploadedPreview(previewUri: Uri) {
    val context = Engine.activity!!
    if (deleteFileFromUri(context, previewUri))
        Engine.activity?.navController?.popBackStack()
    Engine.isUploading = false
}
