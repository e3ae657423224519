/*
 * Shows two chips that pick the human player's color, a note on engine support for the current
 * board size, and a lobby-loading button. The chips write straight into the caller's humanColor
 * state; boardSize is only read here.
 */
package art.lazying.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ColorChipsItem(
    client: RoomClient,
    scope: CoroutineScope,
    humanColor: MutableState<String>,
    boardSize: MutableIntState
) {
    Text("Your color")

    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Matches exact strings, so any value other than "black" or "white" leaves both chips
        // unselected.
        FilterChip(
            selected = humanColor.value == "black",
            onClick = { humanColor.value = "black" },
            label = { Text("Black") }
        )

        FilterChip(
            selected = humanColor.value == "white",
            onClick = { humanColor.value = "white" },
            label = { Text("White") }
        )
    }

    Text(
        when {
            // Checked first, so a listed size wins even if it is 13; an unlisted 13 gets the next
            // text, and any other unlisted size gets the last.
            client.engineSizes.contains(boardSize.intValue) -> {
                "Real KataGo search. Spectators can challenge the human seat."
            }

            boardSize.intValue == 13 -> {
                "KataGo is qualified for 9 × 9 and 19 × 19. Choose one of those boards."
            }

            else -> {
                "Local KataGo is unavailable. Human rooms still work."
            }
        }
    )

    TextButton(
        onClick = { scope.launch { client.loadLobby() } },
        enabled = !client.busy
    ) {
        Text("Discover games")
    }
}
