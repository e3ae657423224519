/*
 * Shows the room status in two lines: connection state, whose turn it is and whether this player
 * may move, then move number and member count.
 */
package art.lazying.game

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class RoomHeader(
    private val client: RoomClient,
    private val room: Room,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Disconnection takes precedence, so no turn text shows until connected.
        val status = if (!client.connected) "Connecting… moves paused"
        else {
            val to_move = room.board.to_move
            if (room.can_move) "Your move · $to_move"
            else "Watching · $to_move to play"
        }
        Text(
            text = status,
            style = MaterialTheme.typography.titleMedium,
        )
        Text("Move ${room.board.move_number} · ${room.member_count} joined · Chinese rules")
    }
}
