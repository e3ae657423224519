/*
 * Draws the Go board on a square canvas and turns taps into point coordinates. Layers are painted
 * in order, each over the last: the wood background, the optional influence cloud, the grid lines,
 * the stones, and finally a red ring on the selected point. Taps and drawing use the same cell
 * width, which is the canvas width divided by the board size.
 */
package art.lazying.game

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.math.abs

/**
 * A square board: point (x, y) sits at the centre of cell (x, y), y = 0 being the top row, and
 * stones are read row by row. A tap goes to the nearest point.
 */
@Composable
fun GoBoard(room: Room, selected: Action?, showEnergyCloud: Boolean, onTap: (Int, Int) -> Unit) {
    val size = room.board.size
    // Each poll brings a new onTap; reading the latest keeps a tap in progress from being dropped.
    val latestOnTap by rememberUpdatedState(onTap)
    Canvas(
        Modifier.fillMaxWidth().aspectRatio(1f).pointerInput(size) {
            detectTapGestures { tap ->
                val cell = this.size.width.toFloat() / size
                latestOnTap((tap.x / cell).toInt().coerceIn(0, size - 1), (tap.y / cell).toInt().coerceIn(0, size - 1))
            }
        },
        contentDescription = "Board",
    ) {
        val cell = this.size.width / size
        fun at(x: Int, y: Int) = Offset((x + 0.5f) * cell, (y + 0.5f) * cell)
        drawRect(Color(0xFFCDB88E))
        // Blue leans toward Black, amber toward White.
        val presence = room.energy?.presence
        if (showEnergyCloud && presence != null) presence.forEachIndexed { i, p ->
            val tint = if (p > 0) Color(0xFF1E63D6) else Color(0xFFFF8F00)
            // Cell i of presence covers column i % size and row i / size. Its alpha is 0.8 times
            // the magnitude, so a presence of 0.5 tints at 0.4, and zero leaves the wood showing.
            drawRect(tint.copy(alpha = abs(p).toFloat() * 0.8f), Offset(i % size * cell, i / size * cell), Size(cell, cell))
        }
        for (i in 0 until size) {
            // Lines run between the first and last point centres, which leaves half a cell of
            // margin on each side.
            drawLine(Color.Black, at(i, 0), at(i, size - 1))
            drawLine(Color.Black, at(0, i), at(size - 1, i))
        }
        room.board.stones.forEachIndexed { i, stone ->
            if (stone != null) drawCircle(if (stone == "black") Color.Black else Color.White, cell * 0.45f, at(i % size, i / size))
        }
        val x = selected?.x
        val y = selected?.y
        if (x != null && y != null) drawCircle(Color.Red, cell * 0.3f, at(x, y), style = Stroke(cell * 0.1f))
    }
}
