/*
 * Draws the move controls inside a lazy list item: a move button, a Pass button and a
 * finished-game line, all driven by client and room state.
 */
package art.lazying.game

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The confirm flag is owned by GameScreen.
@Composable
fun LazyItemScope.MoveControlsItem(
  client: RoomClient,
  room: Room,
  scope: CoroutineScope,
  confirmPass: MutableState<Boolean>
) {
  // Enabled only when the engine is ready, the seat may move and a point is selected; the label
  // checks readiness before turn.
  Button(onClick = { scope.launch { sendMove(client) } }, enabled = client.ready && room.can_move && client.selected != null, modifier = Modifier.fillMaxWidth()) { Text(if (!client.ready) "Engine loading…" else if (room.can_move) "Place the stone" else "Your seat is not to move") }
  // Pass sends no command here; it only raises the shared flag.
  if (room.can_move) TextButton(onClick = { confirmPass.value = true }, enabled = client.ready) { Text("Pass") }
  // A finished board with no winner shows the two-pass notice.
  if (room.board.phase == "finished") Text(if (room.board.winner != null) "Winner: ${room.board.winner}" else "Two passes. Final score needs agreement; no automatic adjudication.")
}
