/*
 * Shows the Join button, which logs in with the shared base, name and invitation states and clears
 * the invitation once the client reports being logged in.
 */
package art.lazying.game

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun LazyItemScope.JoinButton(
    scope: CoroutineScope,
    client: RoomClient,
    nameState: MutableState<String>,
    baseState: MutableState<String>,
    invitationState: MutableState<String>
) {
    val onJoinClick = remember(scope, client, nameState) {
        {
            scope.launch {
                // The loggedIn check below runs in the same coroutine, so it sees the client's
                // state after login returns.
                client.login(baseState.value, nameState.value, invitationState.value)
                // The invitation is only kept until a successful login
                if (client.loggedIn)
                    invitationState.value = ""
            }
            // Returning Unit gives the lambda type () -> Unit, not the Job that launch returns.
            Unit
        }
    }
    // Enabled only when the client isn't busy and both name and invitation are non-blank.
    Button(
        onJoinClick,
        enabled = !client.busy && nameState.value.isNotBlank() && invitationState.value.isNotBlank(),
    ) { Text("Join") }
}
