/*
 * Renders the board as a list item with the current selection and energy-cloud toggle, and turns
 * taps into a selection of a matching legal play.
 */
package art.lazying.game

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class BoardContent(
    private val room: Room,
    private val client: RoomClient,
    private val energyCloud: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val selected = client.selected
        val showEnergyCloud = energyCloud.value
        GoBoard(room, selected, showEnergyCloud, { x, y ->
            // Select the legal play at the tapped point, or clear the selection
            if (client.ready && room.can_move) {
                // While not ready or unable to move, taps change nothing; only actions of kind
                // "play" match, so other kinds at that point are never selected.
                client.selected = room.legal_actions.firstOrNull { action ->
                    action.x == x && action.y == y && action.kind == "play"
                }
            }
        })
    }
}
