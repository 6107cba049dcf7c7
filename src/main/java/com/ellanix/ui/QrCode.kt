package com.ellanix.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder

/** Draws [content] as a QR code: the background, the three finder squares, then the data modules. */
@Composable
fun QrCode(content: String, modifier: Modifier = Modifier, props: QrCodeProperties) {
    val matrix = remember(content) { Encoder.encode(content, ErrorCorrectionLevel.M).matrix }
    Canvas(modifier) {
        drawRect(props.background)
        // drawAllQrCodeDataBits shifts every module 16 px; the finder squares follow it.
        val cell = (size.minDimension - 32f) / matrix.width
        val module = Size(cell, cell)
        for ((col, row) in listOf(0 to 0, matrix.width - 7 to 0, 0 to matrix.height - 7)) {
            val origin = Offset(col * cell + 16f, row * cell + 16f)
            drawRect(props.foreground, origin, Size(cell * 7, cell * 7))
            drawRect(props.background, origin + Offset(cell, cell), Size(cell * 5, cell * 5))
            drawRect(props.foreground, origin + Offset(cell * 2, cell * 2), Size(cell * 3, cell * 3))
        }
        drawAllQrCodeDataBits(props, matrix, module)
    }
}
