/*
 * Renders one room from the client's list as a full-width button that starts joining that room in
 * the given coroutine scope, disabled while the client is busy.
 */
package art.lazying.game

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RoomListItem(
    private val client: RoomClient,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within client.rooms, or this lookup throws.
        val summary = client.rooms[index]
        // Remembered per scope, client and summary, so the lambda is rebuilt only when the row's
        // room changes; each click launches its own coroutine.
        val onClick: () -> Unit = remember(scope, client, summary) {
            { scope.launch { joinSelectedRoom(client, summary) } }
        }
        OutlinedButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = !client.busy,
        ) {
            Text(summary.title)
        }
    }
}
