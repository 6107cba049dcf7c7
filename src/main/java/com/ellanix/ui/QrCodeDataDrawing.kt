/*
 * Draws a QR code's data modules as filled squares, skipping the three 7x7 finder eyes; each set
 * module becomes its own even-odd path filled with the foreground brush.
 */
package com.ellanix.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.google.zxing.qrcode.encoder.ByteMatrix

fun DrawScope.drawAllQrCodeDataBits(
    qrCodeProperties: QrCodeProperties,
    bytes: ByteMatrix,
    size: Size
) {
    // Regions (x, y) from..until that leave out the three 7x7 corner eyes
    val blockRectSet = setOf(
        (7 to 0) to ((bytes.width - 7) to 7),
        (0 to 7) to (bytes.width to (bytes.height - 7)),
        (7 to (bytes.height - 7)) to (bytes.width to bytes.height)
    )

    // The three strips don't overlap, so each module is drawn at most once; for example, with
    // width 21 the top strip is columns 7..13 of rows 0..6.
    for (block in blockRectSet) {
        for (i in block.first.second until block.second.second) {
            for (j in block.first.first until block.second.first) {
                if (bytes[j, i].toInt() != 1) continue
                val path = newPath {
                    // Module (j, i) lands at (j * cell width + 16, i * cell height + 16),
                    // offsetting the whole grid 16 px from the canvas corner.
                    addRect(Rect(offset = Offset(j * size.width + 16f, y = i * size.height + 16f), size))
                }
                drawPath(path, qrCodeProperties.foreground)
            }
        }
    }
}

fun newPath(withPath: Path.() -> Unit) = Path().apply {
    fillType = PathFillType.EvenOdd
}.apply(withPath)
