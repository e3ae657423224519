/*
 * Renders the button that creates a room from the caller's shared size, count, opponent and colour
 * state. It launches the suspending create call in the given scope, so the click handler returns
 * at once.
 */
package art.lazying.game

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun LazyItemScope.CreateButtonItem(
    scope: CoroutineScope,
    client: RoomClient,
    size: MutableIntState,
    count: MutableIntState,
    opponent: MutableState<String>,
    humanColor: MutableState<String>
) {
    Button(
        onClick = {
            scope.launch {
                // The values are read when the coroutine runs, not when the button was drawn.
                client.create(
                    size.intValue,
                    count.intValue,
                    opponent.value,
                    humanColor.value
                )
            }
        },
        // The engine opponent is only offered for board sizes it supports
        enabled = !client.busy && (
            opponent.value != "katago" || size.intValue in client.engineSizes
        )
    ) { Text("Create Room") }
}
