/*
 * Builds the one-line hint for a row: the selected point's coordinate, a prompt when the player
 * may move, or a spectator note otherwise.
 */
package art.lazying.game

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class ActionLabel(private val client: RoomClient, private val room: Room) {
    @Composable
    operator fun RowScope.invoke() {
        val selected = client.selected
        val label = if (selected != null) {
            val x = selected.x!!
            // Board column letters skip 'I'
            val column = "ABCDEFGHJKLMNOPQRST"[x]
            val size = room.board.size
            val y = selected.y!!
            "Place at $column${size - y}"
        } else if (room.can_move) "Tap a point, then confirm"
        else "Spectating"
        Text(label)
    }
}
