/*
 * Renders a single-line room code field bound to shared state, plus a Join button that launches
 * the suspending join with the current code.
 */
package art.lazying.game

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun LazyItemScope.JoinCodeItem(
    code: MutableState<String>,
    scope: CoroutineScope,
    client: RoomClient
) {
    OutlinedTextField(
        value = code.value,
        onValueChange = { code.value = it.trim() },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Room code") },
        singleLine = true
    )
    OutlinedButton(
        onClick = {
            scope.launch {
                client.join(code.value)
            }
        },
        enabled = !client.busy
    ) { Text("Join") }
}
