/*
 * Runs a front-camera selfie screen: once camera permission is held, it binds a preview and an
 * image capture to the screen's lifecycle, counts down from 3 and captures a frame. The capture
 * callback runs on a single-thread executor that the composable owns and shuts down on disposal.
 * That callback scales the frame to at most 768 pixels wide, rotates it by the frame rotation plus
 * any EXIF orientation, writes a JPEG under internal storage and puts the file Uri into
 * previewUri. A non-null previewUri switches the screen from the viewfinder to PhotoResult. The
 * helpers share the imageCapture, camera, timer and previewUri holders, which are passed in as
 * MutableState.
 */
package com.ellanix.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.graphics.scale
import androidx.core.net.toUri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.ellanix.Engine
import com.ellanix.GeofenceViewModel
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows one of three views: a permission button while CAMERA is not granted, the mirrored
 * viewfinder with its countdown while no photo is saved, and the saved photo once previewUri is
 * set.
 */
@Composable
fun CameraPreviewScreen(
    workon_id: String,
    workon_seq: String,
    logKind: LogKind,
    geoModel: GeofenceViewModel,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Holds the use case that startCamera builds and binds; takePhoto returns without capturing
    // while this is still null.
    val imageCapture =
        remember {
            mutableStateOf<ImageCapture?>(
                null,
            )
        }
    val previewUri = remember { mutableStateOf<Uri?>(null) }
    val camera = remember { mutableStateOf<Camera?>(null) }
    // Created once for the life of the composition; startCamera blocks on its get() until the
    // provider is ready.
    val cameraProviderFuture =
        remember {
            ProcessCameraProvider.getInstance(
                context,
            )
        }
    // Every capture callback runs here, so decoding, scaling and file writing happen off the main
    // thread.
    val cameraExecutor = remember { Executors.newSingleThreadExecutor() }
    // The capture thread ends with the screen.
    DisposableEffect(Unit) { onDispose { cameraExecutor.shutdown() } }
    val coroutineScope = rememberCoroutineScope()
    // Seconds left in the countdown; the large number is drawn only while this is above zero.
    val timer = remember { mutableStateOf(0) }

    // Compose state, so a grant from the button below swaps it for the camera view.
    val cameraGranted = remember { mutableStateOf(hasCameraPermission(context)) }
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
            // On grant the camera view replaces the button and is bound; on denial the permission
            // button stays.
            if (it) {
                cameraGranted.value = true
                startCamera(
                    imageCapture,
                    camera,
                    cameraProviderFuture,
                    context,
                    lifecycleOwner,
                    { imageCapture.value = it },
                    { camera.value = it },
                    cameraExecutor,
                )
            }
        }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        verticalArrangement = Arrangement.SpaceAround
    ) {
        if (previewUri.value == null) {
            if (cameraGranted.value) {
                Box(contentAlignment = Alignment.Center) {
                    Box(contentAlignment = Alignment.Center) {
                        // The factory ignores its argument, binds the camera and returns the
                        // PreviewView that startCamera built, sized to a 3:4 box. Each update
                        // mirrors the view horizontally with scaleX = -1 and starts a countdown
                        // through shoot.
                        AndroidView(
                            { previewView ->
                                startCamera(
                                    imageCapture,
                                    camera,
                                    cameraProviderFuture,
                                    context,
                                    lifecycleOwner,
                                    { imageCapture.value = it },
                                    { camera.value = it },
                                    cameraExecutor,
                                )
                            },
                            modifier = Modifier.fillMaxWidth().aspectRatio(0.75f),
                            update = { previewView ->
                                previewView.scaleX = -1f
                                shoot(
                                    coroutineScope,
                                    context,
                                    cameraExecutor,
                                    timer,
                                    imageCapture,
                                    "Camera",
                                    previewUri,
                                )
                            },
                        )
                    }

                    // Drawn centred over the viewfinder inside the outer Box, so it shows 3, 2, 1
                    // on top of the preview.
                    if (timer.value > 0) {
                        Text(
                            text = "${timer.value}",
                            color = Color.White,
                            fontSize = 120.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            } else {
                Button(onClick = { permissionLauncher.launch(Manifest.permission.CAMERA) }) {
                    Text("카메라 권한 허용")
                }
            }
        } else {
            // In this branch previewUri.value was checked non-null just above, and the !! below
            // relies on that.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                PhotoResult(
                    Modifier,
                    previewUri.value!!,
                    workon_id,
                    workon_seq,
                    logKind,
                    geoModel,
                )
                if (Engine.isUploading) LoadingView()
            }
        }
    }
}

/**
 * True only while CAMERA is granted; it is read once, when cameraGranted is first remembered.
 */
private fun hasCameraPermission(context: Context) =
    ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.CAMERA,
    ) == PackageManager.PERMISSION_GRANTED

/**
 * Launches a countdown coroutine that triggers a capture on its last tick. At 3 it waits a second
 * and drops to 2, then to 1. At 1 it calls takePhoto, waits one more second and reaches 0, and the
 * loop ends. Each call launches its own coroutine and resets timer to 3.
 */
private fun shoot(
    coroutineScope: CoroutineScope,
    context: Context,
    cameraExecutor: ExecutorService,
    timer: MutableState<Int>,
    imageCapture: MutableState<ImageCapture?>,
    TAG: String,
    previewUri: MutableState<Uri?>,
) {
    coroutineScope.launch {
        timer.value = 3
        while (timer.value > 0) {
            if (timer.value == 1) {
                // The capture is asynchronous: the Uri arrives later through the callback on the
                // camera executor, not before the delay below.
                takePhoto(
                    TAG,
                    imageCapture.value,
                    context,
                    onImageCaptured = {
                        // 새로운 레이아웃으로 변경하여 결과 표시 (예: 화면 전환)
                        Log.d(TAG, "CameraPreviewScreen: ")
                        previewUri.value = it
                    },
                    cameraExecutor,
                )
            }
            delay(1000)
            timer.value--
        }
    }
}

/**
 * Builds a preview use case and an image-capture use case, binds both to the lifecycle owner on
 * the front camera, and returns the view fed by the preview. If binding throws, the error is only
 * printed and the camera state keeps its old value.
 */
private fun startCamera(
    imageCapture: MutableState<ImageCapture?>,
    camera: MutableState<Camera?>,
    cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    context: Context,
    lifecycleOwner: LifecycleOwner,
    setImageCapture: (ImageCapture) -> Unit,
    setCamera: (Camera) -> Unit,
    cameraExecutor: ExecutorService,
): PreviewView {
    // get() blocks the calling thread until the provider future completes.
    val cameraProvider = cameraProviderFuture.get()
    val preview = Preview.Builder().build()
    val finderView = PreviewView(context)
    // COMPATIBLE selects a TextureView-backed preview, so view transforms such as the scaleX = -1
    // set by the composable take effect.
    finderView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
    preview.setSurfaceProvider(finderView.surfaceProvider)

    // A fresh ImageCapture is built on every call; unbindAll below releases whichever one was
    // bound before.
    imageCapture.value = ImageCapture.Builder().build()
    val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    try {
        // Releases every earlier binding first, so each call starts from an empty set of bound use
        // cases.
        cameraProvider.unbindAll()
        camera.value =
            cameraProvider.bindToLifecycle(
                lifecycleOwner,
                cameraSelector,
                preview,
                imageCapture.value,
            )
        // These setters write the same values that were already stored in the holders just above.
        setImageCapture(imageCapture.value!!)
        setCamera(camera.value!!)
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
    return finderView
}

/**
 * Returns filesDir/WorkOn and creates it when needed. mkdirs returns false when the folder already
 * exists, so the result is checked with exists() instead, and filesDir itself is the fallback.
 */
private fun getOutputDirectory(context: Context): File {
    // 앱 내부 저장소에 'WorkOn' 폴더 생성
    val outputDirectory = File(context.filesDir, "WorkOn")
    outputDirectory.mkdirs()

    return if (outputDirectory.exists()) {
        outputDirectory
    } else {
        // 만약 'WorkOn' 폴더를 사용할 수 없다면, 기본 내부 파일 디렉토리 사용
        context.filesDir
    }
}

/**
 * Captures an in-memory frame instead of a file, so the image can be scaled and rotated before it
 * is saved. It returns at once when imageCapture is null. Failures are only logged, and
 * onImageCaptured runs only after the final JPEG is written.
 */
private fun takePhoto(
    TAG: String,
    imageCapture: ImageCapture?,
    context: Context,
    onImageCaptured: (Uri) -> Unit,
    cameraExecutor: ExecutorService,
) {
    val imageCapture = imageCapture ?: return
    val photoFile =
        File(getOutputDirectory(context), "${System.currentTimeMillis()}.jpg")
    imageCapture.takePicture(
        cameraExecutor,
        object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                // rotationDegrees is how far the frame must be turned clockwise to appear upright.
                val rotation = image.imageInfo.rotationDegrees

                // The bitmap is taken before close(), since the proxy's buffers are invalid once
                // it is closed.
                val bitmap = image.toBitmap()
                if (bitmap == null) {
                    image.close()
                    Log.e(TAG, "Failed to convert ImageProxy to Bitmap.")
                    return
                }

                image.close()

                try {
                    // The scaled frame is written to a temp JPEG only so its EXIF orientation can
                    // be read; a missing tag reads as ORIENTATION_NORMAL, which counts as 0
                    // degrees.
                    val tempFile =
                        File(getOutputDirectory(context), "temp_" + System.currentTimeMillis() + ".jpg")
                    FileOutputStream(tempFile).use { out ->
                        bitmap.scaleBitmap().compress(Bitmap.CompressFormat.JPEG, 80, out)
                    }

                    val exifRotation = getExifRotationDegrees(TAG, tempFile.absolutePath)

                    // Example: a frame rotation of 270 and an EXIF rotation of 180 give 450 % 360
                    // = 90.
                    val totalRotation = (rotation + exifRotation) % 360

                    // Scaled again from the original bitmap, not read back from the temp file.
                    val scaledBitmap = bitmap.scaleBitmap()
                    val rotatedBitmap = scaledBitmap.rotatedBitmap(TAG, totalRotation)
                    if (rotatedBitmap == null) throw Exception("Failed to rotate bitmap")

                    FileOutputStream(photoFile).use { outputStream ->
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
                    }

                    // The pixels are already upright, so orientation is reset to 1 (normal) to
                    // keep viewers from rotating the photo a second time; if this fails the photo
                    // is kept and the failure is only logged.
                    try {
                        val newExif = ExifInterface(photoFile.absolutePath)
                        newExif.setAttribute(ExifInterface.TAG_ORIENTATION, "1")
                        newExif.saveAttributes()
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to update EXIF: ${e.message}")
                    }

                    // 임시 파일 삭제
                    tempFile.delete()

                    // This runs on the camera executor thread, so previewUri is written from
                    // there.
                    val savedUri = photoFile.toUri()
                    Log.d(TAG, "Image saved successfully: $savedUri")
                    onImageCaptured(savedUri)
                } catch (e: Exception) {
                    Log.e(TAG, "Error saving image: ${e.message}")
                    e.printStackTrace()
                }
            }

            // Capture errors are only logged, so previewUri stays null and the viewfinder stays on
            // screen.
            override fun onError(exc: ImageCaptureException) {
                Log.e(TAG, "Image capture failed: ${exc.message}", exc)
            }
        },
    )
}

/**
 * Downscales to 768 pixels wide and keeps the aspect ratio. Only the width is compared, so a
 * narrow but tall image passes unchanged. Example: 1080×1440 gives a ratio of 768/1080 ≈ 0.711 and
 * a height of 1440 × 0.711 = 1024, so the result is 768×1024.
 */
private fun Bitmap.scaleBitmap(): Bitmap {
    val width = this.width
    val height = this.height
    val maxSize = 768 // 최대 크기

    // 최대 크기 이하이면 그대로 사용
    if (width <= maxSize) return this

    // 현재 이미지의 가로, 세로 비율을 유지하며 스케일링 비율 계산
    val scaleRatio = maxSize.toFloat() / width

    // 새 가로와 세로 계산
    val newWidth = maxSize
    val newHeight = (scaleRatio * height).roundToInt()

    // 비트맵 스케일링
    return this.scale(newWidth, newHeight)
}

// EXIF 정보에서 회전 각도 추출하는 함수
private fun getExifRotationDegrees(TAG: String, filePath: String): Int {
    // Maps the EXIF orientation to clockwise degrees; mirrored or transposed orientations, and
    // files that cannot be read, count as 0.
    return try {
        val exif = ExifInterface(filePath)
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )

        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        Log.e(TAG, "Failed to read EXIF: ${e.message}")
        0
    }
}

/**
 * createBitmap applies the rotation matrix and sizes the result to the rotated bounds, so a 90°
 * turn of 768×1024 yields 1024×768. Returns null for a null receiver or when createBitmap throws
 * an Exception.
 */
private fun Bitmap?.rotatedBitmap(TAG: String, rotationDegrees: Int): Bitmap? {
    if (this == null) return null
    val matrix = Matrix().apply {
        setRotate(rotationDegrees.toFloat())
    }
    return try {
        Bitmap.createBitmap(
            this, 0, 0, this.width, this.height, matrix, true,
        )
    } catch (e: Exception) {
        Log.e(TAG, "Failed to rotate bitmap: ${e.message}")
        null // 실패 시 null 반환 (또는 예외 처리)
    }
}

/**
 * Copies every remaining byte of the first plane and decodes it as an encoded image, which suits
 * JPEG captures where that plane holds the whole file; decodeByteArray returns null for data it
 * cannot decode, and that null is passed on.
 */
private fun ImageProxy.toBitmap(TAG: String): Bitmap? {
    val buffer = planes[0].buffer
    val bytes = ByteArray(buffer.remaining())
    buffer.get(bytes)
    return try {
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: Exception) {
        Log.e(TAG, "Failed to decode ImageProxy to Bitmap: ${e.message}")
        null // 실패 시 null 반환
    }
}
