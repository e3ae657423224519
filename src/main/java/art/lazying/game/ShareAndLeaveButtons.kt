/*
 * Shows two actions for a joined room: sharing its id as plain text through the system chooser,
 * and leaving by sending the "leave" command through the client.
 */
package art.lazying.game

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun LazyItemScope.ShareAndLeaveButtons(
    context: Context,
    room: Room,
    scope: CoroutineScope,
    client: RoomClient
) {
    val onShareClick = remember(context, room) {
        {
            // The chooser lets the user pick any app that accepts plain text; keying the callback
            // on room makes it share the current id.
            context.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, room.id)
                    },
                    "Share room code",
                )
            )
        }
    }
    OutlinedButton(onShareClick) { Text("Share code") }
    val onLeaveClick = remember(scope, client) {
        {
            // The command runs in the caller's scope, so the click handler returns at once.
            scope.launch { client.command("leave") }
            Unit
        }
    }
    // Leave is disabled while the client reports busy; Share has no such check.
    TextButton(onLeaveClick, enabled = !client.busy) { Text("Leave") }
}
