/*
 * Displays a captured photo and, one second after it first appears, posts it with location,
 * geofence and user data as a multipart request, followed by a second log request. PhotoResult
 * decodes and rotates the preview through rotatedBitmap, which reads the EXIF angle via
 * getOrientationOfImageLegacy, and triggers startUpload from a LaunchedEffect. startUpload runs
 * both requests on an IO coroutine. On failure it stores FailedPostEntity and FailedPostLogEntity
 * rows in Engine.db before navigating away on the main thread. Engine.isUploading is shared state:
 * PhotoResult schedules an upload only while it is false, and startUpload sets it before
 * launching. deleteFileFromUri removes a file or content URI and reports the result as a Boolean.
 */
package com.ellanix.ui

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.ellanix.Engine
import com.ellanix.FailedPostEntity
import com.ellanix.FailedPostLogEntity
import com.ellanix.GeofenceViewModel
import com.ellanix.workon_admins_new1.getCurrentDate
import com.ellanix.workon_admins_new1.getCurrentTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Composes the preview and starts an upload automatically, with no user action needed once it
 * enters composition. kind picks the type code sent to the server, and geoModel supplies the phone
 * number, coordinates and geofence result when the upload runs.
 */
@Composable
fun PhotoResult(modifier: Modifier = Modifier, previewUri: Uri, workon_id: String,workon_seq: String,kind: LogKind = LogKind.ENTER, geoModel: GeofenceViewModel) {
    // The context serves both for opening the preview stream and, inside rotatedBitmap, for the
    // cache directory that holds the EXIF temp copy.
    val context = LocalContext.current

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(10.dp),
        contentAlignment = Alignment.Center
    ) {
        Box( contentAlignment = Alignment.Center) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.SpaceAround,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // When openInputStream yields null the block is skipped and the column stays
                // empty; use closes the stream once decoding returns.
                context.contentResolver.openInputStream(previewUri)?.use { inputStream ->
                    val option = BitmapFactory.Options().apply {
                        // 실제 비트맵을 1/2 크기로 디코딩
                        inJustDecodeBounds = false
                        // inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes to
                        // 2000x1500, a quarter of the pixels.
                        inSampleSize = 2
                    }
                    // EXIF rotation is read from a second stream of the same URI. The bitmap is
                    // then rotated to match, so a 2000x1500 photo tagged 90 degrees is shown at
                    // 1500x2000. A photo that cannot be decoded or rotated is not shown.
                    val bitmap = BitmapFactory.decodeStream(
                        inputStream,
                        null,
                        option
                    ).rotatedBitmap(context, previewUri)
                    // The Image fills the width inside a fixed 3:4 box, so the rotated bitmap is
                    // scaled to fit that box whatever its own ratio.
                    if (bitmap != null) Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(3f / 4f)
                    )
                }
            }
        }

    }

    // The lambda is rebuilt only when one of these five keys changes, so it always captures the
    // current arguments.
    val startUploadNow = remember(previewUri, kind, workon_id, workon_seq, geoModel) {
        {
            startUpload(
                previewUri,
                kind,
                "Photo Result",
                geoModel,
                workon_id,
                workon_seq
            )
        } }
    // The effect below restarts only on previewUri. Reading through rememberUpdatedState lets it
    // call the newest lambda after its delay, even if kind, the ids or the model changed during
    // that second.
    val startUploadRef = rememberUpdatedState(startUploadNow)

    // === LaunchedEffect에서 1초 후 업로드를 시작 ===
    LaunchedEffect(previewUri) {
        // 만약, 사진 등록되고 있는 상태가 아니라면
        if (!Engine.isUploading) {
            // If previewUri changes during the delay, the effect is cancelled and restarted, so
            // only the latest photo is uploaded. isUploading is checked once, before the delay,
            // not again after it.
            delay(1000)
            startUploadRef.value()
        }
    }
}
internal fun deleteFileFromUri(context: Context, uri: Uri): Boolean {
    return try {
        when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> {
                // `file://` URI 처리
                val file = File(uri.path ?: return false)
                // A file that is already missing returns false without attempting delete, so
                // callers cannot tell an absent file from a failed deletion.
                if (file.exists()) file.delete() else false
            }
            ContentResolver.SCHEME_CONTENT -> {
                // `content://` URI 처리
                val rowsDeleted = context.contentResolver.delete(uri, null, null)
                rowsDeleted > 0 // 삭제된 행 수 > 0 이면 성공
            }
            else -> {
                // Any other scheme is rejected here, including the null scheme of a bare relative
                // path.
                println("Unsupported URI scheme: ${uri.scheme}")
                false
            }
        }
    } catch (e: SecurityException) {
        // SecurityException is a subclass of Exception, so this catch must stay ahead of the
        // general one to keep its own message.
        println("Permission denied: ${e.message}")
        false
    } catch (e: Exception) {
        println("Error deleting file: ${e.message}")
        false
    }
}
/**
 * An empty string still becomes a present, zero-length text/plain part, which is how the blank
 * phone fields are sent.
 */
private fun createPartFromString(value: String): RequestBody {
    return value.toRequestBody("text/plain".toMediaTypeOrNull())
}

/**
 * The part is sent as the upload_photo field under the file's own name. The file is read only when
 * the request body is written, so a missing file fails inside postMultiPart and lands in
 * startUpload's catch.
 */
private fun createImagePart(file: File): MultipartBody.Part {
    val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
    return MultipartBody.Part.createFormData("upload_photo", file.name, requestFile)
}
/**
 * Validates the path and field code, maps kind to a type code, then posts on Dispatchers.IO. A
 * full success goes to deleteUploadedPreview; a failure leads to local rows and navigation. It
 * returns at once, and the network work continues on its own CoroutineScope, which nothing here
 * cancels.
 */
private fun startUpload(
    uri: Uri,
    kind: LogKind,
    tag: String,
    model: GeofenceViewModel,
    workonId: String,
    workonSeq: String
) {
    // The URI's path component is used directly as the file for the photo part and as
    // uploadPhotoUri in every stored row.
    val path = uri.path
    // Both early returns happen before isUploading is set, so they leave it unchanged.
    if (path == null) {
        Engine.showMsg("사진을 찾지 못했습니다.")
        return
    }

    // A super admin uses Engine.selectedFieldCode, which must be non-null here or the !! throws on
    // the caller's thread. Other users read FIELD_CODE from prefs; a missing key gives the default
    // empty string, and null prefs fall through to the elvis empty string.
    val fieldCode = if (Engine.isSuperAdmin) Engine.selectedFieldCode!! else Engine.prefs?.getString(
        "FIELD_CODE",
        ""
    ) ?: ""
    val file = File(path)

    // This when has no else branch, so it must name every LogKind; a new kind will not compile
    // until it gets a code here. ENTER and LEAVE map to numeric codes and the meal kinds to
    // two-letter codes.
    val workonType = when (kind) {
        LogKind.ENTER     -> "10"
        LogKind.LEAVE     -> "11"
        LogKind.BREAKFAST -> "MO"
        LogKind.LUNCH     -> "LU"
        LogKind.DINNER    -> "DI"
        LogKind.SNACK     -> "MS"
    }

    // Checked before any state change or request, so a missing field code shows a message and
    // sends nothing.
    if (fieldCode.isEmpty()) {
        Engine.showMsg("현장이 없습니다.")
        return
    }
    if (workonType == "10") {
        Log.d(tag, "startUpload: 출근으로 보냅니다.")
    } else if (workonType == "11") {
        Log.d(tag, "startUpload: 퇴근으로 보냅니다.")
    }

    // Set on the caller's thread before the coroutine starts. It is cleared below by the follow-up
    // of a success, and of the failure branches that find Engine.db non-null.
    Engine.isUploading = true
    // The user is captured before the coroutine, so the request and the stored rows use the user
    // at call time; a missing user or admin_id is sent as unknown.
    val registeredUser= Engine.user?.admin_id?:"unknown"
    val registeredUserName= Engine.inputUserName
    // A fresh scope is created for each call and no Job is kept, so the coroutine outlives the
    // screen that started it.
    CoroutineScope(Dispatchers.IO).launch {
        // Coordinates, date and time are read once inside the coroutine and reused for the request
        // and every stored row, so all of them carry identical values.
        val latToSend = model.lat
        val lngToSend = model.lon
        val currentDate = getCurrentDate()
        val currentTime = getCurrentTime()

        // The geofence status and its message go to the server and into FailedPostEntity, but not
        // into the log rows.
        val (gpsStatus, gpsMsg) = model.getGeofenceResult()
        // The try covers both requests, the body handling and the DAO inserts. An exception from
        // any of them, including a null apiService hitting !!, lands in the catch below.
        try {
            Log.d(tag, "startUpload: 휴대폰번호 = ${model.hp_number}")
            Log.d(tag, "startUpload: Lat: $latToSend, Lon: $lngToSend")
            Log.d(tag, "startUpload: currentDate : $currentDate, currentTime: $currentTime")
            // Eighteen positional parts; their order must match postMultiPart's parameter list,
            // since nothing names them here. geofence1, geofence2 and mobile_ok are sent as 0 and
            // both phone fields as empty, whatever the geofence result is.
            val response = Engine.apiService!!.postMultiPart(
                createPartFromString(workonId),   // workon_id
                createPartFromString(workonSeq),  // workon_seq
                createPartFromString(fieldCode),  // field_code
                createPartFromString(currentDate),  // work_date
                createPartFromString(currentTime),  // work_time
                createPartFromString(registeredUser),  // reg_man
                createPartFromString(workonType),  // workon_type
                createPartFromString("0"),        // geofence1
                createPartFromString("0"),        // geofence2
                createPartFromString("0"),        // mobile_ok
                createPartFromString(""),         // admin_phone
                createPartFromString(""),
                createPartFromString(model.hp_number),
                createPartFromString(latToSend), // Latitude
                createPartFromString(lngToSend), // Longitude
                createPartFromString(gpsStatus),                         // gps_status
                createPartFromString(gpsMsg),                            // gps_msg
                createImagePart(file)             //upload_photo
            )

            // Three outcomes follow: HTTP success with code 0, HTTP success with any other or
            // missing code, and HTTP failure. Only the first sends the log request.
            if (response.isSuccessful) {
                val result = response.body()
                // A null body makes this comparison false, so it takes the same failure branch as
                // a non-zero code.
                if (result?.code == "0") {
                    println("업로드 성공: ${result?.message}")

                    // 업로드 성공 시 로그도 전송
                    val logResponse = Engine.apiService!!.postMultiPartLog(
                        createPartFromString(workonId),   // workon_id
                        createPartFromString(workonSeq),  // workon_seq
                        createPartFromString(fieldCode),  // field_code
                        createPartFromString(currentDate),  // work_date
                        createPartFromString(currentTime),  // work_time
                        createPartFromString(registeredUser),  // reg_man
                        createPartFromString(workonType),  // work_type
                        createPartFromString("0"),
                        createPartFromString("0"),
                        createPartFromString("0"),
                        createPartFromString(""),                                // admin_phone
                        createPartFromString(""),       // etc
                        createPartFromString(model.hp_number),
                        createPartFromString(latToSend),                         // latitude
                        createPartFromString(lngToSend),                         // longitude
                        createPartFromString("S"),     // log_result
                        createPartFromString("Success"),        // log_message
                        createImagePart(file)             // upload_photo
                    )

                    // The log is sent only after the main record was accepted. So if the log
                    // fails, by its code or by an HTTP error, only a log row is stored and the main
                    // record is not queued again.
                    run {
                        // body() is read before the success check; for a non-2xx log response it
                        // is null, so the message falls back to the fixed failure text.
                        val logResult = logResponse.body()
                        // A full success needs both an HTTP 2xx and code 0 from the log endpoint.
                        if(logResponse.isSuccessful && logResult?.code == "0") {
                            println("로그 업로드 성공: ${logResult?.message}")
                            Engine.showMsg("제출하였습니다.", true, 1000L)
                            // Only this branch calls deleteUploadedPreview. Every failure branch
                            // keeps the photo, and its path is what the stored rows point to.
                            CoroutineScope(Dispatchers.Main).launch {
                                println("제출하였습니다. $uri" )
                                deleteUploadedPreview(uri)
                            }

                        } else {
                            println("로그 업로드 실패: ${logResult?.message}")
                            Engine.showMsg("제출 실패 : ${logResult?.message ?: "실패하였습니다."}")
                            // "F"는 실패한 경우 로그 코드
                            val failedPostLogEntity = FailedPostLogEntity(
                                workonId = workonId,
                                workonSeq = workonSeq,
                                workonFieldCode = fieldCode,
                                workonDate = currentDate,
                                workonTime = currentTime,
                                workonSn = registeredUser,
                                workonType = workonType,
                                isPhone = "1",
                                isPhoto = if(path.isNotEmpty())"0" else "1", //이미지 구분: 사진 경로가 있으면 0, 없으면 1
                                isRealtime = "0",
                                bcMajor = "",
                                bcMinor = "", //비고
                                hpNumber = model.hp_number, // 휴대폰번호
                                lat = latToSend,
                                lon = lngToSend,
                                resultType = "F",          // 결과값 "S", "F"
                                message = logResult?.message?:"실패하였습니다.", // 결과메세지
                                sawonName = registeredUserName,
                                uploadPhotoUri = path, //로컬내부 저장 파일 경로
                            )
                            // With Engine.db null, nothing is stored and this branch does not
                            // navigate.
                            Engine.db?.let {
                                it.failedPostLogDao().insertFailedPostLog(
                                    failedPostLogEntity
                                )
                                CoroutineScope(Dispatchers.Main).launch {
                                    popBackAfterUpload()
                                }
                            }
                        }
                    }
                } else {
                    // Builds the same pair of rows as the HTTP-error branch below; only the
                    // message differs, and here it is the response body's message.
                    println("로그 업로드 실패: ${result?.message}")
                    val failedPostEntity = FailedPostEntity(
                        workonId = workonId,
                        workonSeq = workonSeq,
                        workonFieldCode = fieldCode,
                        workonDate = currentDate,
                        workonTime = currentTime,
                        workonSn = registeredUser,
                        workonType = workonType,
                        isPhone = "1",
                        isPhoto = if(path.isNotEmpty())"0" else "1", //이미지 구분: 사진 경로가 있으면 0, 없으면 1
                        isRealtime = "0",
                        bcMajor = "",
                        bcMinor = "", //비고
                        hpNumber = model.hp_number, // 휴대폰번호
                        lat = latToSend,
                        lon = lngToSend,
                        gpsStatus = gpsStatus,
                        gpsMsg = gpsMsg,
                        sawonName = registeredUserName,
                        uploadPhotoUri = path, //로컬내부 저장 파일 경로
                    )
                    // "F"는 실패한 경우 로그 코드
                    val failedPostLogEntity = FailedPostLogEntity(
                        workonId = workonId,
                        workonSeq = workonSeq,
                        workonFieldCode = fieldCode,
                        workonDate = currentDate,
                        workonTime = currentTime,
                        workonSn = registeredUser,
                        workonType = workonType,
                        isPhone = "1",
                        isPhoto = if(path.isNotEmpty())"0" else "1", //이미지 구분: 사진 경로가 있으면 0, 없으면 1
                        isRealtime = "0",
                        bcMajor = "",
                        bcMinor = "", //비고
                        hpNumber = model.hp_number, // 휴대폰번호
                        lat = latToSend,
                        lon = lngToSend,
                        resultType = "F",          // 결과값 "S", "F"
                        message = result?.message?:"실패하였습니다.", // 결과메세지
                        sawonName = registeredUserName,
                        uploadPhotoUri = path, //로컬내부 저장 파일 경로
                    )
                    // The main row is inserted before the log row. If either insert throws,
                    // control moves to the catch, which inserts new rows carrying the exception
                    // text.
                    Engine.db?.let {
                        it.failedPostDao().insertFailedPost(
                            failedPostEntity
                        )
                        it.failedPostLogDao().insertFailedPostLog(
                            failedPostLogEntity
                        )
                        // Navigation is posted only after both inserts return, so the rows exist
                        // before the screen leaves.
                        CoroutineScope(Dispatchers.Main).launch {
                            popBackAfterUpload()
                        }
                    }
                }
            } else {
                // An OkHttp response body can be consumed once, so its text is read here a single
                // time and reused as the stored message; a missing error body gives the fixed
                // fallback.
                val errorText = response.errorBody()?.string()
                println("로그 업로드 실패 에러남: $errorText")
                val failedPostEntity = FailedPostEntity(
                    workonId = workonId,
                    workonSeq = workonSeq,
                    workonFieldCode = fieldCode,
                    workonDate = currentDate,
                    workonTime = currentTime,
                    workonSn = registeredUser,
                    workonType = workonType,
                    isPhone = "1",
                    isPhoto = if(path.isNotEmpty())"0" else "1", //이미지 구분: 사진이 없을땐 1
                    isRealtime = "0",
                    bcMajor = "",
                    bcMinor = "", //비고
                    hpNumber = model.hp_number, // 휴대폰번호
                    lat = latToSend,
                    lon = lngToSend,
                    gpsStatus = gpsStatus,
                    gpsMsg = gpsMsg,
                    sawonName = registeredUserName,
                    uploadPhotoUri = path, //로컬내부 저장 파일 경로
                )
                // "F"는 실패한 경우 로그 코드
                val failedPostLogEntity = FailedPostLogEntity(
                    workonId = workonId,
                    workonSeq = workonSeq,
                    workonFieldCode = fieldCode,
                    workonDate = currentDate,
                    workonTime = currentTime,
                    workonSn = registeredUser,
                    workonType = workonType,
                    isPhone = "1",
                    isPhoto = if(path.isNotEmpty())"0" else "1", //이미지 구분: 사진이 없을땐 1
                    isRealtime = "0",
                    bcMajor = "",
                    bcMinor = "", //비고
                    hpNumber = model.hp_number, // 휴대폰번호
                    lat = latToSend,
                    lon = lngToSend,
                    resultType = "F",                                                                // 결과값 "S", "F"
                    message = errorText?:"실패하였습니다.",     // 결과메세지
                    sawonName = registeredUserName,
                    uploadPhotoUri = path, //로컬내부 저장 파일 경로
                )
                Engine.db?.let {
                    it.failedPostDao().insertFailedPost(
                        failedPostEntity
                    )
                    it.failedPostLogDao().insertFailedPostLog(
                        failedPostLogEntity
                    )
                    // Handled failures pop back; only the exception path below uses
                    // navigateHomeAfterUpload instead.
                    CoroutineScope(Dispatchers.Main).launch {
                        popBackAfterUpload()
                    }
                }
            }
        } catch (e: Exception) {
            // Reached on network errors, a null apiService, an unreadable photo file, and any DAO
            // failure in the branches above.
            Log.e(tag, "로그 startUpload: ${e.localizedMessage}")

            // An exception without a message is stored under its class name.
            (e.localizedMessage ?: e.toString()).let { message ->
                val failedPostEntity = FailedPostEntity(
                    workonId = workonId,
                    workonSeq = workonSeq,
                    workonFieldCode = fieldCode,
                    workonDate = currentDate,
                    workonTime = currentTime,
                    workonSn = registeredUser,
                    workonType = workonType,
                    isPhone = "1",
                    isPhoto = if(path.isNotEmpty())"0" else "1", //이미지 구분: 사진 경로가 있으면 0, 없으면 1
                    isRealtime = "0",
                    bcMajor = "",
                    bcMinor = "", //비고
                    hpNumber = model.hp_number, // 휴대폰번호
                    lat = latToSend,
                    lon = lngToSend,
                    gpsStatus = gpsStatus,
                    gpsMsg = gpsMsg,
                    sawonName = registeredUserName,
                    uploadPhotoUri = path, //로컬내부 저장 파일 경로
                )
                // "F"는 실패한 경우 로그 코드
                val failedPostLogEntity = FailedPostLogEntity(
                    workonId = workonId,
                    workonSeq = workonSeq,
                    workonFieldCode = fieldCode,
                    workonDate = currentDate,
                    workonTime = currentTime,
                    workonSn = registeredUser,
                    workonType = workonType,
                    isPhone = "1",
                    isPhoto = if(path.isNotEmpty())"0" else "1", //이미지 구분: 사진 경로가 있으면 0, 없으면 1
                    isRealtime = "0",
                    bcMajor = "",
                    bcMinor = "", //비고
                    hpNumber = model.hp_number, // 휴대폰번호
                    lat = latToSend,
                    lon = lngToSend,
                    resultType = "F",                                                // 결과값 "S", "F"
                    message = message,     // 결과메세지
                    sawonName = registeredUserName,
                    uploadPhotoUri = path, //로컬내부 저장 파일 경로
                )
                // If Engine.db is null here, the failure is only logged and no navigation runs.
                Engine.db?.let {
                    it.failedPostDao().insertFailedPost(
                        failedPostEntity
                    )
                    it.failedPostLogDao().insertFailedPostLog(
                        failedPostLogEntity
                    )
                    CoroutineScope(Dispatchers.Main).launch {
                        navigateHomeAfterUpload()
                    }
                }
            }
        }
    }
}

/**
 * Returns 90, 180 or 270 for the matching EXIF tag, 0 for any other tag value, null when the tag
 * is absent, and -1 when copying or parsing throws IOException. The content is first copied to a
 * cache temp file, because this ExifInterface constructor takes a path. The finally deletes that
 * file on every exit, including the early return of -1. createTempFile is outside the try, so an
 * IOException from it propagates to the caller.
 */
private fun getOrientationOfImageLegacy(context: Context, uri: Uri): Int? {
    val tempFile = File.createTempFile("temp_image", ".jpg", context.cacheDir)
    // 임시 파일에 복사한 뒤 EXIF 정보를 읽음
    val exif = try {
        // If the stream cannot be opened, the copy is skipped and ExifInterface is given the
        // still-empty temp file.
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            FileOutputStream(tempFile).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
        ExifInterface(tempFile.absolutePath)
    } catch (e: IOException) {
        e.printStackTrace()
        return -1
    } finally {
        tempFile.delete()
    }
    val orientation =
        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
    return if (orientation == -1) {
        null
    } else {
        // Flip and transpose orientations fall into the else branch and count as 0, so no
        // mirroring is applied to such photos.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                90
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                180
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                270
            }

            else -> {
                0
            }
        }
    }
}

/**
 * Rotates a possibly null bitmap by the EXIF angle of photoUri. The orientation, with its
 * temp-file copy, is read before the null check, so it runs even when decoding failed. Returns
 * null for a null receiver or when createBitmap throws.
 */
private fun Bitmap?.rotatedBitmap(context: Context, photoUri: Uri): Bitmap? {
    val matrix = Matrix()
    // null and -1 match no branch and leave the identity matrix, so the bitmap passes through
    // unrotated; 0 sets the same identity explicitly.
    getOrientationOfImageLegacy(context, photoUri).run {
        when (this) {
            90 -> {
                matrix.setRotate(90f)
            }

            180 -> {
                matrix.setRotate(180f)
            }

            270 -> {
                matrix.setRotate(270f)
            }

            0 -> {
                matrix.setRotate(0f)
            }
        }
    }
    if (this == null) return null
    return try {
        // filter true smooths the rotated pixels. A 2000x1500 bitmap stays 2000x1500 at 180
        // degrees and becomes 1500x2000 at 270.
        Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
